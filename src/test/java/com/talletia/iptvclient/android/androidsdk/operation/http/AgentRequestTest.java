package com.talletia.iptvclient.android.androidsdk.operation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Agent mode: the token handshake, then a configured request through the agent's frame service,
 * which first answers invalid_token.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentRequestTest
{
    private static final String[] SETTINGS = {"AgentMode", "true", "AgentType", "handshake", "AgentRequired", "true",
        "AgentHandshakeService", "agent_token", "AgentServices", "epg_data", "ClientID", "sdk", "ClientSecret", "s3cret"};

    private StandIn standIn;

    @After
    public void tearDown()
    {
        for (int i = 0; i < SETTINGS.length; i += 2)
        {
            DeviceUtils.setProperty(SETTINGS[i], null);
        }
        DeviceUtils.setProperty("AgentFrameUrl", null);
        standIn.stop();
    }

    @Test
    public void handshakeThenRequestThroughAgentResentOnceAfterInvalidToken() throws Exception
    {
        standIn = new StandIn();
        for (int i = 0; i < SETTINGS.length; i += 2)
        {
            DeviceUtils.setProperty(SETTINGS[i], SETTINGS[i + 1]);
        }
        DeviceUtils.setProperty("AgentFrameUrl", standIn.url("/agent/frame.json"));
        // the frame service answers invalid_token once, then the data; the refresh gives a new token
        final List<String> frameBodies = answerInTurn("/agent/frame.json", "agent/frame-expired.json", "agent/frame.json");
        final List<String> tokenBodies = answerInTurn("/agent/token.json", "agent/token.json", "agent/token.json",
            "agent/token-refreshed.json");

        AgentApi agent = AgentFactory.createAgent(DeviceUtils.getAgentType());
        final BlockingQueue<String> handshake = new LinkedBlockingQueue<String>();
        Map<String, String> user = new HashMap<String, String>();
        user.put("username", "alice");
        user.put("password", "pw");
        agent.start(user, (code, desc, body) -> handshake.add(code));
        assertEquals("none", handshake.poll(10, TimeUnit.SECONDS));
        String tokenRequest = tokenBodies.get(0);
        assertTrue(tokenRequest, tokenRequest.contains("\"grant_type\":\"password\"")
            && tokenRequest.contains("\"client_id\":\"sdk\"") && tokenRequest.contains("\"username\":\"alice\""));

        OperationProxy operation = new OperationProxy(new Handler(Looper.getMainLooper()), 2007);
        StandIn.Results results = new StandIn.Results();
        operation.setListener(results);
        BaseResponse request = new BaseResponse();
        request.setMsgCode(2007);
        assertEquals(0, operation.query(request, Arrays.asList("name")));
        HttpResponse2 response = ((RequestEntry) results.next()).getResponse();
        operation.release();

        assertEquals(0, response.getResultCode());
        assertEquals(2, response.getResponseDataList().size());
        assertEquals("CCTV-2", ((Map) response.getResponseDataList().get(1)).get("name"));
        assertEquals(2, frameBodies.size());
        // one refresh between the two frame requests (after the client-credentials token); the resend
        // carries the refreshed token
        assertEquals(3, tokenBodies.size());
        assertTrue(tokenBodies.get(2), tokenBodies.get(2).contains("\"grant_type\":\"refresh_token\"")
            && tokenBodies.get(2).contains("\"refresh_token\":\"refresh-1\""));
        assertTrue(frameBodies.get(1), frameBodies.get(1).contains("\"access_token\":\"access-2\"")
            && frameBodies.get(1).contains("\"service_name\":\"epg_data\""));
    }

    /** Answers the n-th request to path with the n-th answer file (the last one after that); returns the bodies. */
    private List<String> answerInTurn(String path, final String... files)
    {
        final List<String> bodies = new CopyOnWriteArrayList<String>();
        standIn.server.createContext(path, exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = Files.readAllBytes(new File(standIn.data, files[Math.min(bodies.size(), files.length) - 1]).toPath());
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(answer);
            }
        });
        return bodies;
    }
}
