/*
 * Runs DownloadManager.runDownloadTask against a local JDK HttpServer that serves a fixed
 * 20000-byte body at /game.apk. Every listener callback is recorded as a string in events.
 * download blocks by polling every 10 ms, idling the main looper each round, until "success" or
 * "error" appears or 3000 rounds (about 30 seconds) pass. The first test checks that events run
 * from start, through progress 100, to success, and that the saved file holds exactly the served
 * bytes. The second asks for a path with no handler and expects the last event to be an error.
 */
package com.hihonor.gamecenter.gamesdk.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.gamesdk.okdownload.s_c_gc52;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Filled in setUp with the low byte of each index, so the values wrap every 256: index 300
     * holds 44.
     */
    private static final byte[] APK = new byte[20000];
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private String path;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) i;
        // Port 0 lets the system choose a free port, which download reads back through
        // getAddress().getPort(). A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // Passing the exact body length sends a fixed-length response rather than a chunked
            // one, so the client knows the size in advance.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        // OkDownloadHelper is initialized after the server starts and before any download is
        // requested.
        OkDownloadHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void download(String file) throws InterruptedException {
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + file);
        info.setPackageName("com.example.game");
        DownloadManager.getInstance().runDownloadTask(new DownloadListener() {
            @Override
            public void error() {
                events.add("error");
            }

            @Override
            public void success(String filePath) {
                path = filePath;
                events.add("success");
            }

            @Override
            public void progress(s_c_gc52 task, int percent) {
                events.add("progress " + percent);
            }

            @Override
            public void taskStart(s_c_gc52 task) {
                events.add("start");
            }
        }, info);
        // The loop ends at whichever comes first: success, error or 3000 rounds. If neither event
        // arrived, the tests' assertions fail on events instead of the test hanging.
        for (int i = 0; i < 3000 && !events.contains("success") && !events.contains("error"); i++) {
            Thread.sleep(10);
            // Work queued on the main looper runs only when it is idled, so each round gives
            // queued callbacks a chance to run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aDownloadReportsStartProgressAndTheFile() throws Exception {
        download("/game.apk");
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress 100"));
        assertEquals("success", events.get(events.size() - 1));
        // path was set by success. Reading the whole file compares all 20000 bytes with the served
        // body.
        assertArrayEquals(APK, Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void aMissingFileReportsAnError() throws Exception {
        download("/missing.apk");
        // HttpServer matches contexts by path prefix, and "/missing.apk" matches no context, so
        // the server answers with a 404 and no body.
        assertEquals("error", events.get(events.size() - 1));
    }
}
