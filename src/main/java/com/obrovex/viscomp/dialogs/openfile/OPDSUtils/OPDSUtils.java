/*
 * Downloads one book over HTTP with OkHttp, for catalogs and network storages alike: both public
 * methods pass their first four values to download. download resolves the address and sets
 * protocols, proxy and basic authentication from the OPDSCatalogData, then streams the body into
 * the target file. Progress goes out through DownloadUpdateNotifier after every chunk. Handled
 * failures come back as error text and success as null, so callers test the result for null.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import com.obrovex.downloadservice.DownloadUpdateNotifier;
import com.obrovex.downloadservice.IDownloadUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OPDSUtils {
    /**
     * Downloads a book of a catalog to downloaddir/downloadname. Returns null on success, else the
     * error text.
     */
    public static String downloadBookOPDSFromService2(OPDSCatalogData lib, String bookUrl, String downloadDir,
            String downloadName, IDownloadUpdate update, boolean isSupport, String author, String title) {
        return download(lib, bookUrl, downloadDir, downloadName, update);
    }

    /**
     * Downloads a book of a network storage to downloaddir/downloadname. Returns null on success,
     * else the error text.
     */
    public static String downloadBookStorageFromService2(OPDSCatalogData lib, String bookPath, String downloadDir,
            String downloadName, IDownloadUpdate update, boolean isSupport) {
        return download(lib, bookPath, downloadDir, downloadName, update);
    }

    private static String download(OPDSCatalogData lib, String bookUrl, String downloadDir, String downloadName,
            IDownloadUpdate update) {
        HttpUrl base = lib.path == null ? null : HttpUrl.parse(lib.path);
        HttpUrl url = HttpUrl.parse(bookUrl);
        if (url == null && base != null)
            url = base.resolve(bookUrl);
        if (url == null)
            return "Bad address: " + bookUrl;

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // OkHttp requires HTTP_1_1 in the list, so the HTTP/2 choice still keeps it as the
        // fallback.
        client.protocols(lib.useHTTP1 == 1 ? Collections.singletonList(Protocol.HTTP_1_1)
                : Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        if (lib.proxy != null && lib.proxyType1 != OPDSCatalogData.PROXY_NONE) {
            // Host is the text before the last colon and port the number after it: "proxy:3128"
            // gives host "proxy" and port 3128. A non-numeric or out-of-range port throws
            // IllegalArgumentException, which is answered below with an error text.
            int colon = lib.proxy.lastIndexOf(':');
            try {
                client.proxy(new Proxy(lib.proxyType1 == OPDSCatalogData.PROXY_SOCKS ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved(lib.proxy.substring(0, Math.max(colon, 0)),
                                Integer.parseInt(lib.proxy.substring(colon + 1).trim()))));
            } catch (IllegalArgumentException e) {
                return "Bad proxy: " + lib.proxy;
            }
        }
        Request.Builder request = new Request.Builder().url(url);
        // The split is at the first colon, so a password may contain colons: "ann:a:b" sends user
        // "ann" and password "a:b"; a value starting with a colon sends no header.
        if (lib.password != null && lib.password.indexOf(':') > 0) {
            int colon = lib.password.indexOf(':');
            request.header("Authorization", Credentials.basic(lib.password.substring(0, colon), lib.password.substring(colon + 1)));
        }

        try (Response response = client.build().newCall(request.build()).execute()) {
            if (!response.isSuccessful())
                return "HTTP " + response.code();
            File dir = new File(downloadDir);
            if (!dir.isDirectory() && !dir.mkdirs())
                return "Cannot write to " + downloadDir;
            File out = new File(dir, downloadName);
            try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[16384];
                long total = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    total += n;
                    // The count is cumulative, e.g. "a.epub: 32768 bytes" after two reads that
                    // each fill the 16384-byte buffer.
                    DownloadUpdateNotifier.notifyUpdate(update, downloadName + ": " + total + " bytes");
                }
            } catch (IOException e) {
                // A failure mid-stream, whether reading or writing, removes the partial file so no
                // truncated book stays behind.
                out.delete();
                return "Cannot write " + out.getPath() + ": " + e.getMessage();
            }
        } catch (IOException e) {
            return "Cannot reach " + url.host() + ": " + e.getMessage();
        }
        return null;
    }
}
