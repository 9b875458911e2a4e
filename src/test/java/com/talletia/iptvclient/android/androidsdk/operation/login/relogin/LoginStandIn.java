package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import server.StandInHttpServer;

/**
 * Loads the request config of the login tests and starts the stand-in server on the answer files of the named test data folders (later folders
 * replace earlier files; "${port}" becomes the server's port) and records LoginCallback events.
 */
final class LoginStandIn {
    final HttpServer server;
    final int port;
    final File out;

    /**
     * The port is only known once the server is up, so the answer files are written after it
     * starts.
     */
    LoginStandIn(File tmp, String... folders) throws IOException, URISyntaxException {
        File data = new File(tmp, "data");
        out = new File(tmp, "out");
        server = StandInHttpServer.start(0, data, out);
        port = server.getAddress().getPort();
        // Reloaded per instance, replacing any config an earlier test loaded.
        ConfigManager.getInstance().load(LoginStandIn.class.getResourceAsStream("/login/requestconfig.xml"));
        for (String folder : folders) {
            Path from = new File(LoginStandIn.class.getResource("/" + folder).toURI()).toPath();
            try (Stream<Path> files = Files.walk(from)) {
                // The cast turns the stream into an Iterable so for-each can be used.
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // The same relative path in a later folder overwrites the earlier file.
                    Path to = data.toPath().resolve(from.relativize(file).toString());
                    Files.createDirectories(to.getParent());
                    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    // Every file is read and written as UTF-8 text so that "${port}" can be
                    // replaced.
                    Files.write(to, text.replace("${port}", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** The request lines the server logged, in order. */
    List<String> requests() throws IOException {
        return Files.readAllLines(new File(out, "requests.log").toPath());
    }

    /** An http URL of the server with no port: its scheme's default port is the server's. */
    URL portless(String path) throws MalformedURLException {
        // Port -1 leaves the URL with no explicit port. getDefaultPort supplies the server's port,
        // and the URL is only read for its parts, never opened.
        return new URL("http", "127.0.0.1", -1, path, new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected int getDefaultPort() {
                return port;
            }
        });
    }

    /** A bundle of what a device tells about itself. */
    static Bundle device() {
        Bundle bundle = new Bundle();
        bundle.putString("UniqueId", "stb01");
        bundle.putString("TerminalFlag", "1");
        bundle.putString("IPAddress", "10.0.0.2");
        bundle.putString("MAC", "00:11:22:33:44:55");
        bundle.putString("UserID", "user01");
        bundle.putString("Password", "pass01");
        return bundle;
    }

    /** Records each event as "start", "error code msg", "success code" or "result n code". */
    static final class Events implements LoginCallback {
        final List<String> events = new CopyOnWriteArrayList<String>();
        /**
         * Renewed after each await. await returns the last recorded event, so events that arrive
         * together leave only the newest to be seen.
         */
        private volatile CountDownLatch latch = new CountDownLatch(1);

        String await() throws InterruptedException {
            assertTrue("no login event", latch.await(10, TimeUnit.SECONDS));
            latch = new CountDownLatch(1);
            return events.get(events.size() - 1);
        }

        private void add(String event) {
            events.add(event);
            latch.countDown();
        }

        @Override
        public void onSuccess(String resultCode, String resultDescribe) {
            add("success " + resultCode);
        }

        @Override
        public void onError(String resultCode, String resultDescribe) {
            add("error " + resultCode + " " + resultDescribe);
        }

        @Override
        public void onResult(int loginResult, String resultCode, String resultDescribe) {
            add("result " + loginResult + " " + resultCode);
        }

        @Override
        public void onErrorCode(int errorCode, String errorUrl, String errorMessage) {
            add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void onStart() {
            add("start");
        }

        /**
         * Completion is not recorded as an event.
         */
        @Override
        public void onComplete() {
        }
    }
}
