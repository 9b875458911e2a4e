package com.talletia.iptvclient.android.androidsdk.operation.http;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StandInHttpServer;

/**
 * The stand-in server on loopback, serving src/test/resources/pipeline/server,
 * and the tests' request config pointed at it.
 */
final class StandIn
{
    final HttpServer server;

    final File data;

    final File out;

    final String host;

    /**
     * The request config is a shared singleton, so it is reloaded here with "{ipadd:port}"
     * replaced by this server's address.
     */
    StandIn() throws Exception
    {
        data = new File(StandIn.class.getResource("/pipeline/server").toURI());
        // A fresh temp directory per instance, so request bodies and requests.log never mix
        // between tests.
        out = Files.createTempDirectory("pipeline").toFile();
        // Port 0 lets the system pick a free port.
        server = StandInHttpServer.start(0, data, out);
        host = "127.0.0.1:" + server.getAddress().getPort();
        String xml = new String(Files.readAllBytes(new File(data.getParentFile(), "requestconfig.xml").toPath()),
            StandardCharsets.UTF_8);
        ConfigManager.getInstance().load(
            new ByteArrayInputStream(xml.replace("{ipadd:port}", host).getBytes(StandardCharsets.UTF_8)));
    }

    String url(String path)
    {
        return "http://" + host + path;
    }

    /** What the server stored as the body of the last request to path. */
    String body(String path) throws Exception
    {
        // The path is relative to the output folder; "requests.log" is read the same way.
        return new String(Files.readAllBytes(new File(out, path).toPath()), StandardCharsets.UTF_8);
    }

    void stop()
    {
        server.stop(0);
    }

    /** A request with the message code and the params given as name, value pairs. */
    static BaseResponse request(int msgCode, String... params)
    {
        BaseResponse request = new BaseResponse();
        request.setMsgCode(msgCode);
        // Params must come in pairs. An odd count throws on the missing value.
        for (int i = 0; i < params.length; i += 2)
        {
            request.getRequestParamsMap().put(params[i], params[i + 1]);
        }
        return request;
    }

    /** Collects what an Operation delivers to its MessageProcessor. */
    static final class Results implements MessageProcessor
    {
        /**
         * A thread-safe queue, because answers arrive on a thread other than the test thread.
         */
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        @Override
        public Object process(android.os.Message msg)
        {
            queue.add(msg.obj);
            return null;
        }

        Object next() throws InterruptedException
        {
            // Waits up to 10 seconds. A null result fails the test with "no result delivered".
            Object result = queue.poll(10, TimeUnit.SECONDS);
            assertNotNull("no result delivered", result);
            return result;
        }
    }
}
