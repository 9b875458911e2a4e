package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

/**
 * Stand-in for the IPTV EPG server, the crash-upload server and the image hosts, which can't be
 * had here. A plain HTTP server on loopback: it answers each path with the file at that path
 * under the data folder (404 where there is none), stores every request body under the output
 * folder at the same path, logs each request line with its Cookie header to requests.log there,
 * and sets a JSESSIONID cookie. It checks and computes nothing.
 * Start: java -cp target/classes server.StandInHttpServer PORT DATA_DIR OUTPUT_DIR
 */
public class StandInHttpServer {

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).getAddress().getPort();
        System.out.println("Stand-in HTTP server on 127.0.0.1:" + port);
    }

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port (see getAddress().getPort()).
     */
    public static HttpServer start(int port, final File dataDir, final File outputDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir, outputDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir, File outputDir) throws IOException {
        String uri = exchange.getRequestURI().getRawPath();
        // Path parameters such as ";jsessionid=" are not part of the file name.
        String path = uri.replaceAll(";[^/]*", "");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        outputDir.mkdirs();
        Files.write(new File(outputDir, "requests.log").toPath(),
                (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " Cookie: " + cookie + "\n")
                        .getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);

        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            File out = new File(outputDir, path);
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), body);
        }

        String session = sessionOf(uri, cookie);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        File file = new File(dataDir, path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().add("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    /** The session the request carries, by cookie or path parameter; a new one otherwise. */
    private static String sessionOf(String uri, String cookie) {
        for (String source : new String[] {cookie, uri}) {
            if (null == source) {
                continue;
            }
            int i = source.toUpperCase().indexOf("JSESSIONID=");
            if (-1 != i) {
                return source.substring(i + 11).split("[;&?/ ]")[0];
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "txt": case "properties": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            default: return "application/octet-stream";
        }
    }
}
