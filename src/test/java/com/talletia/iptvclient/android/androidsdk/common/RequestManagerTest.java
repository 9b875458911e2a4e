package com.talletia.iptvclient.android.androidsdk.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.talletia.iptvclient.android.androidsdk.operation.response.DataCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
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
 * RequestManager's pooled GET and POST through HttpUtil, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Answers are served from the "transport" resources. The temporary folder collects
        // requests.log and posted bodies. Port 0 takes any free port.
        File data = new File(getClass().getClassLoader().getResource("transport").toURI());
        server = StandInHttpServer.start(0, data, tmp.getRoot());
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/epg/page.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sameRequestWithinHalfASecondIsSentOnce() throws Exception {
        // There is room for two results, so a second callback would show up and fail the null
        // check.
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        for (final String name : new String[] {"first", "second"}) {
            RequestManager.execute(url, new RequestAttributes(), new DataCallback() {
                @Override
                public void onData(String content, Object params) {
                    results.add(name + " " + content);
                }
            });
        }
        assertEquals("first {\"ReturnCode\":\"0\",\"ErrorMsg\":\"ok\"}", results.poll(10, TimeUnit.SECONDS));
        // Within half a second the duplicate gets no answer of its own.
        assertEquals(null, results.poll(500, TimeUnit.MILLISECONDS));
        // The server logs one line per request it receives.
        assertEquals(1, Files.readAllLines(new File(tmp.getRoot(), "requests.log").toPath()).size());
    }

    @Test
    public void postWithAnotherBodyWithinHalfASecondIsSent() throws Exception {
        final BlockingQueue<Object> bodies = new ArrayBlockingQueue<>(2);
        for (String body : new String[] {"first", "second"}) {
            RequestManager.executeWithBody(url, body, new RequestAttributes(), new DataCallback() {
                @Override
                public void onData(String content, Object params) {
                    // params here is the body the request was sent with.
                    bodies.add(params);
                }
            });
        }
        Object got = bodies.poll(10, TimeUnit.SECONDS);
        // Only the latest request's callback is called, unless the first answered before it.
        assertEquals("second", "first".equals(got) ? bodies.poll(10, TimeUnit.SECONDS) : got);
    }

    @Test
    public void postBodyIsEncodedInTheRequestCharset() throws Exception {
        RequestAttributes attrs = new RequestAttributes();
        attrs.setRequestCharset("UTF-8");
        final BlockingQueue<Object> done = new ArrayBlockingQueue<>(1);
        RequestManager.executeWithBody(url, "{\"name\":\"频道\"}", attrs, new DataCallback() {
            @Override
            public void onData(String content, Object params) {
                done.add(params);
            }
        });
        // Waits for the answer so the body has been written before it is read. A timeout leaves
        // the file unwritten and the read below fails.
        done.poll(10, TimeUnit.SECONDS);
        // The server stores the raw body bytes. Decoding them as UTF-8 checks that the Chinese
        // text was encoded in the request charset.
        assertEquals("{\"name\":\"频道\"}",
                new String(Files.readAllBytes(new File(tmp.getRoot(), "epg/page.json").toPath()), StandardCharsets.UTF_8));
    }
}
