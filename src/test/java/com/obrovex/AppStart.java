/*
 * Runs the app's pieces by hand under Robolectric, one step per -D property, in a fixed order:
 * book download, then scan, read, cp932 and record. A property that is absent or empty skips its
 * step. The download step builds the intent, registers a printing dialog owner, runs
 * DownloadService synchronously and drains the main looper so posted toasts run. It then prints
 * the notifications, the latest toast and whether the file exists. Every step uses mainApp's
 * static fields, set when Robolectric starts the app.
 */
package com.obrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrovex.downloadservice.DownloadService;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.engbook.bookobj.AlScanWorker;
import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesDOC;
import com.obrovex.engbook.level1.AlFilesMIME;
import com.obrovex.engbook.level1.AlFilesODT;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.unicode.CP932;

import com.vallezo.android.sdk.mc.reader.data.BookRecordsExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's start under Robolectric, its host here (see README): mainApp boots from the manifest,
 * then this hands DownloadService the intent the catalog screen would send, scans a file as the
 * library screen would, reads a .mht, .odt or .doc file, decodes CP932 pairs, and saves a device
 * library book record, from -D properties. Not a test: it runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * An empty value counts as unset, so -Dscan= skips the scan.
     */
    private static String prop(String name) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? null : v;
    }

    @Test
    public void start() {
        System.out.println("started: " + mainApp.appInstance.getClass().getName() + ", device " + mainApp.device.deviceType
                + ", app folder " + mainApp.device.assets1Path);
        if (prop("book") != null)
            download();
        if (prop("scan") != null)
            scan(prop("scan"));
        if (prop("read") != null)
            read(prop("read"));
        if (prop("cp932") != null)
            cp932(prop("cp932"));
        if (prop("record") != null)
            System.out.println(BookRecordsExample.saveAndRead(mainApp.main_context, prop("record")));
    }

    private void download() {
        Intent intent = new Intent(mainApp.main_context, DownloadService.class);
        String name = prop("name") != null ? prop("name") : new File(prop("book")).getName();
        String dir = prop("dir") != null ? prop("dir") : mainApp.main_context.getFilesDir().getPath() + "/books";
        intent.putExtra(DownloadService.PARAM_DOWNLOAD_URL, prop("book"));
        intent.putExtra(DownloadService.PARAM_DOWNLOADNAME, name);
        intent.putExtra(DownloadService.PARAM_DOWNLOADDIR, dir);
        // Optional extras are added only when given, so otherwise the service finds them missing.
        if (prop("library") != null)
            intent.putExtra(DownloadService.PARAM_LIBRARY_URL1, prop("library"));
        if (prop("storage") != null)
            intent.putExtra(DownloadService.PARAM_STORAGE_URL, prop("storage"));
        if (prop("http1") != null)
            intent.putExtra(DownloadService.PARAM_STORAGE_HTTP1, Integer.parseInt(prop("http1")));
        if (prop("auth") != null)
            intent.putExtra(DownloadService.PARAM_LIBRARY_AUTH1, prop("auth"));
        // Prints what the service reports through downloadedOk1 and drops status text.
        DownloadService.setDialogOwner2(new IDownloadUpdate() {
            @Override
            public void downloadedOk1(String downloaded) {
                System.out.println("dialog owner told: " + downloaded);
            }

            @Override
            public void updateStatus(String text) {
            }
        });
        // handleIntent runs the service's work on this thread, so the download is over when the
        // call returns.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent().destroy();
        // showToast posts to the main looper; idling runs those posts so the toast exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mainApp.main_context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Prints null when no toast was shown.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File out = new File(dir, name);
        System.out.println(out.isFile() ? "written: " + out.getPath() + " (" + out.length() + " bytes)" : "not written: " + out.getPath());
    }

    private void scan(String path) {
        AlScanWorker worker = new AlScanWorker();
        // The worker is prepared before the scan and closed after it; the listener prints each
        // result it receives.
        worker.prepareForScan();
        AlScanerInputData data = new AlScanerInputData();
        data.realPath = path;
        String lower = path.toLowerCase();
        // The extension, dot included and lower-cased, counts only after the last slash:
        // "/a/Book.FB2" gives ".fb2", while "/a.b/book" gives an empty one.
        data.ext = lower.lastIndexOf('.') > lower.lastIndexOf('/') ? lower.substring(lower.lastIndexOf('.')) : "";
        data.realSize = new File(path).length();
        data.realDate = new File(path).lastModified();
        data.listener = (source, d) -> System.out.println("book: " + d.getRealFileName() + "\n  title: " + d.scanResult.title
                + "\n  authors: " + d.scanResult.authors + "\n  series: " + seriesText(d) + "\n  genres: " + d.scanResult.genres
                + "\n  lang: " + d.scanResult.lang + ", year: " + d.scanResult.year4 + ", format: " + d.format
                + ", crc: " + Long.toHexString(d.scanResult.crc) + ", cover: " + d.scanResult.coverSize + " bytes");
        worker.scanOneFile(data);
        worker.close();
        System.out.println("scan done: " + path);
    }

    /** Opens a .mht, .odt or .doc file through its reader and prints its text. */
    private void read(String path) {
        AlFiles file = new AlFilesBypassNative();
        // The raw file opens straight from disk; the format reader is then layered over it.
        file.initState(path, null, null);
        ArrayList<AlFileZipEntry> list = new ArrayList<>();
        String lower = path.toLowerCase();
        AlFiles reader = lower.endsWith(".doc") ? new AlFilesDOC() : lower.endsWith(".odt") ? new AlFilesODT() : new AlFilesMIME();
        // The part list must be filled before reader.initState: the ZIP listing fills it for .odt,
        // isMHTFile fills it for other names, and .doc leaves it empty.
        if (reader instanceof AlFilesODT)
            AlFilesZIP.isZIPFile(path, file, list, ".odt", 437);
        else if (reader instanceof AlFilesMIME)
            System.out.println("type: " + AlFilesMIME.isMHTFile(file, lower.substring(lower.lastIndexOf('.')), list) + ", parts: " + list.size());
        int er = reader.initState(path, file, list);
        byte[] text = reader.getAll();
        // Word text is taken as UTF-16LE and the others as UTF-8; carriage returns become newlines
        // for the console.
        System.out.println("read " + path + " (" + er + "):\n" + new String(text, reader instanceof AlFilesDOC
                ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_8).replace('\r', '\n'));
        if (reader instanceof AlFilesDOC)
            ((AlFilesDOC) reader).images.forEach((pos, img) -> System.out.println("picture at " + pos + ": " + img.size + " bytes at " + img.offset));
    }

    /** Decodes hex byte pairs, lead and trail, through CP932. */
    private void cp932(String hex) {
        StringBuilder sb = new StringBuilder();
        // Each four hex digits form one lead and trail pair: "8140" gives lead 0x81 and trail
        // 0x40; leftover digits short of four are ignored.
        for (int i = 0; i + 4 <= hex.length(); i += 4)
            sb.append(CP932.getChar((char) Integer.parseInt(hex.substring(i, i + 2), 16), (char) Integer.parseInt(hex.substring(i + 2, i + 4), 16)));
        System.out.println("cp932 " + hex + ": " + sb);
    }

    private static String seriesText(AlScanerInputData d) {
        StringBuilder sb = new StringBuilder();
        // A negative number, such as the -1 of no number, prints only the name, "Saga; ", while 2
        // prints "Saga #2.0; ".
        d.scanResult.series1.forEach(s -> sb.append(s.name).append(s.num >= 0 ? " #" + s.num : "").append("; "));
        return sb.toString();
    }
}
