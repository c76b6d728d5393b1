/*
 * Runs the download service end to end against a loopback HTTP server started for each test. Each
 * test builds an intent with a base URL, a relative book path, a target folder and a file name,
 * and runs the service's intent handling on the test thread. It then checks the saved bytes, the
 * names sent to the registered listener, toasts, notifications and the wake lock. The server
 * answers only two fixed paths, so a book arrives only if the service joined the base and the
 * relative path as expected. The listener is set before each test and cleared after it.
 */
package com.obrovex.downloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrovex.mainApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The body served for both known paths; tests compare each saved file with it byte for byte.
     */
    private static final byte[] BOOK = "<FictionBook>a book</FictionBook>".getBytes();
    private HttpServer server;
    private String base;
    /**
     * Names passed to downloadedOk1, in call order; a failed download adds null, as the
     * missing-book test expects.
     */
    private final List<String> told = new ArrayList<>();
    private File dir;
    /**
     * Overwritten on every request, so it holds the header of the last request only, or null when
     * that request sent none.
     */
    private String authorization;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean found = path.equals("/opds/books/a.fb2") || path.equals("/dav/shelf/b.fb2");
            // A length of -1 sends no body, so a 404 carries headers only.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BOOK.length : -1);
            if (found)
                exchange.getResponseBody().write(BOOK);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = new File(mainApp.main_context.getFilesDir(), "downloads");
        DownloadService.setDialogOwner2(new IDownloadUpdate() {
            @Override
            public void downloadedOk1(String name) {
                told.add(name);
            }

            @Override
            public void updateStatus(String text) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The listener is static, so clearing it keeps one test's callbacks out of the next test's
        // list.
        DownloadService.setDialogOwner2(null);
    }

    private IntentServiceController<DownloadService> run(String extraName, String url, String book) {
        return run(new Intent(), extraName, url, book);
    }

    /**
     * The base URL goes under extraName, so one helper serves both catalog and storage URLs; the
     * book path always goes under PARAM_DOWNLOAD_URL.
     */
    private IntentServiceController<DownloadService> run(Intent intent, String extraName, String url, String book) {
        intent.setClass(mainApp.main_context, DownloadService.class)
                .putExtra(extraName, url)
                .putExtra(DownloadService.PARAM_DOWNLOAD_URL, book)
                .putExtra(DownloadService.PARAM_DOWNLOADDIR, dir.getPath())
                .putExtra(DownloadService.PARAM_DOWNLOADNAME, "got.fb2");
        // handleIntent does the service's work on the test thread, so the download has finished
        // when this returns.
        IntentServiceController<DownloadService> c = Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        // Toasts and listener calls posted to the main thread run only once its looper is idled,
        // so the assertions that follow need this step.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void catalogDownloadWritesTheBookAndHoldsTheWakeLock() throws Exception {
        // The catalog URL ends in catalog.xml, yet the server answers only /opds/books/a.fb2, so
        // the relative path must replace the catalog URL's last segment.
        IntentServiceController<DownloadService> c = run(DownloadService.PARAM_LIBRARY_URL1, base + "/opds/catalog.xml", "books/a.fb2");
        assertArrayEquals(BOOK, Files.readAllBytes(new File(dir, "got.fb2").toPath()));
        assertEquals(List.of("got.fb2"), told);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Book downloaded"));
        assertEquals("got.fb2: " + BOOK.length + " bytes",
                shadowOf(c.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The wake lock is still held after the work ends and is released when the service is
        // destroyed.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void storageDownloadGoesThroughProxyWithCredentials() throws Exception {
        // the host cannot be resolved: only the proxy (the loopback server) can serve it
        Intent intent = new Intent().putExtra(DownloadService.PARAM_LIBRARY_PROXY, "127.0.0.1:" + server.getAddress().getPort())
                .putExtra(DownloadService.PARAM_LIBRARY_PROXYTYPE, 1).putExtra(DownloadService.PARAM_LIBRARY_AUTH1, "reader:secret");
        // A request sent through an HTTP proxy carries the full URL, and the server still sees its
        // path as /dav/shelf/b.fb2, so the match in setUp holds.
        run(intent, DownloadService.PARAM_STORAGE_URL, "http://books.invalid/dav/", "shelf/b.fb2");
        assertArrayEquals(BOOK, Files.readAllBytes(new File(dir, "got.fb2").toPath()));
        assertEquals(List.of("got.fb2"), told);
        // Expects the credentials extra to arrive as a Basic Authorization header on the proxied
        // request.
        assertEquals("Basic cmVhZGVyOnNlY3JldA==", authorization);
    }

    @Test
    public void missingBookGivesErrorToastAndNull() {
        run(DownloadService.PARAM_LIBRARY_URL1, base + "/opds/", "books/none.fb2");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Book download failed"));
        assertEquals(1, told.size());
        assertEquals(null, told.get(0));
        assertFalse(new File(dir, "got.fb2").exists());
    }

    @Test
    public void statusNotificationsAreThrottled() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The second update follows the first at once, so throttling must leave the first text in
        // the notification the manager holds.
        DownloadUpdateNotifier.notifyUpdate(service, "first");
        DownloadUpdateNotifier.notifyUpdate(service, "second");
        NotificationManager nm = (NotificationManager) mainApp.main_context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("first", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
