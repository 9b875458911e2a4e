package com.talletia.androidsdk.http2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.http.MultipartBuilder;
import com.talletia.androidsdk.http.transfer.HttpRequestExecutor;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.HttpsRequest;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.SslRequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInHttpServer;

/**
 * HttpSender and HttpExecutor against the stand-in server on loopback; pages under
 * src/test/resources/transport.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Pages are served from test resources; the server writes requests.log and each request
        // body, by path, under tmp's root.
        File data = new File(getClass().getClassLoader().getResource("transport").toURI());
        // Port 0 takes a free port, which is read back just below.
        server = StandInHttpServer.start(0, data, tmp.getRoot());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "requests.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void getThroughExecutorThenPostCarriesSessionBack() throws Exception {
        final AtomicReference<String> page = new AtomicReference<>();
        final AtomicReference<String> cookie = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        HttpExecutor.getInstance().execute(new RequestContext(null, new HttpRequest("Get", base + "/epg/page.json"),
                new HttpCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse2 response) {
                        page.set(response.getStatusCode() + " " + response.getContentString());
                        cookie.set((String) response.getHeaders().get("Set-cookie"));
                    }

                    @Override
                    public void onComplete(HttpRequest request, HttpResponse2 response) {
                        done.countDown();
                    }
                }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("200 {\"ReturnCode\":\"0\",\"ErrorMsg\":\"ok\"}", page.get());
        // The session id sits between "JSESSIONID=" and the first ';', so "JSESSIONID=ab12;
        // Path=/" gives "ab12".
        String session = cookie.get().substring("JSESSIONID=".length(), cookie.get().indexOf(';'));

        HttpResponse2 response = HttpSender.send(new HttpRequest("Post", base + "/epg/login.do",
                Collections.singletonList(new BasicNameValuePair("user", "tv"))));
        // login.do has no page, so the status is 404, yet the server still keeps the posted body.
        assertEquals(404, response.getStatusCode());
        assertEquals("user=tv", new String(Files.readAllBytes(new File(tmp.getRoot(), "epg/login.do").toPath())));
        String[] lines = log().split("\n");
        // The first log line is the earlier GET. The session travels in the URL as ;jsessionid=
        // and no Cookie header is sent.
        assertEquals("POST /epg/login.do;jsessionid=" + session + " Cookie: null", lines[1]);
    }

    @Test
    public void putIsRecordedWhenRecordDataIsOn() throws Exception {
        File record = new File(tmp.getRoot(), "record/traffic.txt");
        // Both properties are cleared in finally so later tests do not record.
        DeviceUtils.setProperty("RecordData", "1");
        DeviceUtils.setProperty("DataPath", record.getPath());
        try {
            HttpResponse2 response = HttpSender.send(new HttpRequest("Put", base + "/epg/page.json", "volume=3"));
            assertEquals(200, response.getStatusCode());
            // The record may be written after send returns, so wait up to 100 x 20 ms = 2 s for
            // content.
            for (int i = 0; i < 100 && record.length() == 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            DeviceUtils.setProperty("RecordData", null);
            DeviceUtils.setProperty("DataPath", null);
        }
        assertEquals("volume=3", new String(Files.readAllBytes(new File(tmp.getRoot(), "epg/page.json").toPath())));
        String text = new String(Files.readAllBytes(record.toPath()));
        // The record holds the raw request with CRLF line ends and its body, plus the response
        // status and body.
        assertTrue(text, text.startsWith("PUT /epg/page.json HTTP/1.1\r\n") && text.contains("volume=3\r\n")
                && text.contains("HTTP/1.1 200 OK") && text.contains("\"ReturnCode\":\"0\""));
    }

    @Test
    public void multipartUploadIsReceived() throws Exception {
        File log = tmp.newFile("crash.txt");
        Files.write(log.toPath(), "stack\ntrace 张".getBytes(StandardCharsets.UTF_8));
        MultipartBuilder builder = MultipartBuilder.create();
        builder.addTextPart("model", "box");
        builder.addFilePart("file", log);
        HttpRequest request = new HttpRequest("Post", base + "/upload/crash.do", builder.build());
        // The header must carry the boundary of this builder, which the body was built with.
        request.setHeader("Content-Type", builder.getContentType());

        assertEquals(404, HttpSender.send(request).getStatusCode());
        String body = new String(Files.readAllBytes(new File(tmp.getRoot(), "upload/crash.do").toPath()),
                StandardCharsets.UTF_8);
        // The file part arrives byte for byte, newline and UTF-8 text included.
        assertTrue(body, body.contains("name=\"model\"") && body.contains("box") && body.contains("stack\ntrace 张"));
        // Each new builder gets a 20-character alphanumeric boundary; 200 runs check the form.
        for (int i = 0; i < 200; i++) {
            String contentType = MultipartBuilder.create().getContentType();
            assertTrue(contentType, contentType.matches("multipart/form-data; boundary=[0-9A-Za-z]{20}"));
        }
    }

    @Test
    public void requestsAreEqualByWhatTheySend() {
        // Transfer requests whose URLs differ only in letter case collapse to one entry in a
        // HashSet.
        assertEquals(1, new HashSet<>(Arrays.asList(
                new com.talletia.androidsdk.http.transfer.request.HttpRequest(base + "/Record.do", null),
                new com.talletia.androidsdk.http.transfer.request.HttpRequest(base + "/record.do", null))).size());
        // isSameRequest also compares the body.
        assertFalse(new HttpRequest("Post", base + "/epg/login.do", "user=tv")
                .isSameRequest(new HttpRequest("Post", base + "/epg/login.do", "user=box")));
    }

    @Test
    public void contentStreamCanBeReadAgain() throws Exception {
        HttpResponse2 image = new HttpResponse2(200, new ByteArrayEntity(new byte[] {1, 2}));
        // The content stream can be opened again after close and gives the same bytes.
        image.getContentStream().close();
        assertArrayEquals(new byte[] {1, 2}, image.getContentStream().readAllBytes());
        HttpResponse2 text = new HttpResponse2(200, new StringEntity("张", "UTF-8"));
        assertEquals("张", text.getContentString());
        assertArrayEquals("张".getBytes(StandardCharsets.UTF_8), text.getContentStream().readAllBytes());
    }

    @Test
    public void fileTransferPostsTheFile() throws Exception {
        File file = tmp.newFile("record.dat");
        Files.write(file.toPath(), "recorded".getBytes());
        com.talletia.androidsdk.http.transfer.request.HttpRequest request =
                new com.talletia.androidsdk.http.transfer.request.HttpRequest(base + "/transfer/record.do", file);

        assertEquals(404, HttpRequestExecutor.execute(request).getStatusCode());
        assertEquals("recorded", new String(Files.readAllBytes(new File(tmp.getRoot(), "transfer/record.do").toPath())));
    }

    @Test
    public void cancelledRequestIsNotSentAndReportsCancelled() throws Exception {
        final AtomicReference<String> events = new AtomicReference<>("");
        final CountDownLatch done = new CountDownLatch(1);
        RequestContext context = new RequestContext(null, new HttpRequest("Get", base + "/epg/page.json"),
                new HttpCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse2 response) {
                        events.set(events.get() + "response ");
                    }

                    @Override
                    public void onCancelled(HttpRequest request, HttpResponse2 response) {
                        events.set(events.get() + "cancelled ");
                    }

                    @Override
                    public void onComplete(HttpRequest request, HttpResponse2 response) {
                        done.countDown();
                    }
                });
        // Cancelled before execution: onCancelled and onComplete run, onResponse does not, and
        // nothing reaches the server, so no log exists.
        HttpExecutor.getInstance().cancel(context);
        HttpExecutor.getInstance().execute(context);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("cancelled ", events.get());
        assertFalse(new File(tmp.getRoot(), "requests.log").exists());
    }

    @Test
    public void httpsGoesThroughTheContextsSslSettings() throws Exception {
        File keystore = new File(tmp.getRoot(), "server.jks");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "JKS", "-storepass", "secret", "-keypass", "secret",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());

        final AtomicReference<String> page = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The URL stays null until the server's port is known.
        SslRequestContext context = new SslRequestContext(null, new HttpsRequest("Get", null), new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse2 response) {
                page.set(response.getStatusCode() + " " + response.getContentString());
            }

            @Override
            public void onError(Exception e) {
                page.set(e.toString());
            }

            @Override
            public void onComplete(HttpRequest request, HttpResponse2 response) {
                done.countDown();
            }
        });
        // A wrong password gives null instead of throwing.
        assertNull(context.createSslContext("wrong", keystore.getPath(), keystore.getPath()));
        // The self-signed certificate is only accepted if the request uses this context's SSL
        // settings.
        SSLContext ssl = context.createSslContext("secret", keystore.getPath(), keystore.getPath());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            byte[] body = "secure".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        try {
            context.getRequest().setUrl("https://127.0.0.1:" + https.getAddress().getPort() + "/page");
            HttpExecutor.getInstance().execute(context);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("200 secure", page.get());
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void errorsGiveNullOrTheStatus() throws Exception {
        // An unusable URL gives null; an HTTP error status still gives a response.
        assertNull(HttpSender.send(new HttpRequest("Get", "no url")));
        assertEquals(404, HttpSender.send(new HttpRequest("Get", base + "/epg/none.json")).getStatusCode());

        // Backlog 1 lets the connection complete but nothing ever answers, so only the 300 ms read
        // timeout ends the send, well under 5 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Timeouts timeouts = new Timeouts();
            timeouts.setReadTimeout(300);
            long start = System.currentTimeMillis();
            assertNull(HttpSender.send(new HttpRequest("Get", "http://127.0.0.1:" + silent.getLocalPort() + "/x"), timeouts));
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    @Test
    public void httpsGetIsSent() throws Exception {
        try (ServerSocket tls = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Accept waits at most 5 s, so a send that never connects fails instead of hanging.
            tls.setSoTimeout(5000);
            final String url = "https://127.0.0.1:" + tls.getLocalPort() + "/x";
            // Send runs on its own thread because this one must accept the connection.
            FutureTask<HttpResponse2> get = new FutureTask<>(() -> HttpSender.send(new HttpRequest("Get", url)));
            new Thread(get).start();
            try (Socket client = tls.accept()) {
                client.setSoTimeout(5000);
                // a TLS handshake record; closing then fails the handshake
                assertEquals(0x16, client.getInputStream().read());
            }
            // The failed handshake makes send return null.
            assertNull(get.get(10, TimeUnit.SECONDS));
        }
    }
}
