package com.talletia.iptvclient.android.androidsdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInHttpServer;

/**
 * The feed host named in VideoUrlResolver is reached through the stand-in server, set as the
 * JVM's HTTP proxy; the feeds are under src/test/resources/player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The feeds are served from the player resources folder, and requests are logged to
        // requests.log under the temporary folder.
        File feeds = new File(getClass().getClassLoader().getResource("player").toURI());
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = StandInHttpServer.start(0, feeds, tmp.getRoot());
        // These JVM-wide properties send plain http connections through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        // The proxy properties are cleared so later tests in the JVM don't route through a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static String resolve(String watchUrl) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        new VideoUrlResolver(result::set).load(watchUrl);
        // The result is posted to the main looper; wait up to 500 times 10 ms, idling it each
        // time.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void resolvesTheFormatOneUrlFromTheFeed() throws Exception {
        // v is found even when it is not the first query parameter.
        assertEquals("rtsp://127.0.0.1/abc123-1.3gp", resolve("http://127.0.0.1/watch?feature=x&v=abc123"));
    }

    @Test
    public void returnsTheInputUrlWhenTheFeedHasNoMatch() throws Exception {
        assertEquals("http://127.0.0.1/watch?v=nomatch", resolve("http://127.0.0.1/watch?v=nomatch"));
        String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "requests.log").toPath()));
        // The feed is requested with the v value in its path even when nothing matches.
        assertTrue(log.contains("/feeds/api/videos/nomatch"));
    }
}
