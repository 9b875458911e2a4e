package com.talletia.iptvclient.android.androidsdk.uiframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInHttpServer;

/**
 * FileDownloader over RequestManager and HttpUtil, from the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // Port 0 lets the system pick a free port; serve() reads it back for the URL.
        server = StandInHttpServer.start(0, data, tmp.newFolder("out"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content the same on every run for a given size.
        new Random(size).nextBytes(bytes);
        Files.write(new File(data, name).toPath(), bytes);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Callbacks arrive on another thread than the test's, so the plain list is only touched in
     * synchronized methods.
     */
    private static class Listener implements FileDownloader.DownloadListener {
        final List<String> events = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void onStart(String url) {
        }

        @Override
        public synchronized void onProgress(String url, long progress, long totalSize) {
            events.add(progress + "/" + totalSize);
        }

        @Override
        public synchronized void onFinished(String url, int errorCode) {
            events.add("finished " + errorCode);
            finished.countDown();
        }
    }

    @Test
    public void downloadReportsProgressThenSuccess() throws Exception {
        String url = serve("app.bin", 2500);
        File dest = new File(tmp.getRoot(), "app.bin");
        Listener listener = new Listener();

        FileDownloader.getInstance().download(url, dest.getPath(), listener);

        assertTrue(listener.finished.await(10, TimeUnit.SECONDS));
        // Progress is expected every 1024 bytes: 2500 bytes give 1024 and 2048, then the 452 left
        // give 2500, then success as 0.
        assertEquals("[1024/2500, 2048/2500, 2500/2500, finished 0]", listener.events.toString());
        assertArrayEquals(Files.readAllBytes(new File(data, "app.bin").toPath()), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void cancelledDownloadNeverFinishes() throws Exception {
        // 8 MiB is large enough that the cancel just below comes before the download can finish.
        String url = serve("big.bin", 8 * 1024 * 1024);
        File dest = new File(tmp.getRoot(), "big.bin");
        Listener listener = new Listener();

        FileDownloader.getInstance().download(url, dest.getPath(), listener);
        FileDownloader.cancelDownload(url, dest.getPath());

        // A cancelled download is expected to give no onFinished at all, so this waits only 1 s
        // for none.
        assertFalse(listener.finished.await(1, TimeUnit.SECONDS));
        assertTrue(dest.length() < 8 * 1024 * 1024);
    }

    @Test
    public void missingFileFinishesWithAnError() throws Exception {
        Listener listener = new Listener();

        FileDownloader.getInstance().download("http://127.0.0.1:" + server.getAddress().getPort() + "/none.bin",
                new File(tmp.getRoot(), "none.bin").getPath(), listener);

        assertTrue(listener.finished.await(10, TimeUnit.SECONDS));
        // A missing file is expected to give this one code and no progress before it.
        assertEquals("[finished " + ErrorCodes.composeCode(0, 4) + "]", listener.events.toString());
    }
}
