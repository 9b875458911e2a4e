package com.talletia.iptvclient.android.androidsdk.operation.http;

import static com.talletia.iptvclient.android.androidsdk.operation.http.StandIn.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.impl.HandshakeAgent;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Agent mode: the token handshake, then configured requests through the agent's frame service
 * (which first answers invalid_token) and its login service.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentRequestTest
{
    /**
     * Key/value pairs, read two at a time in setUp and cleared the same way in tearDown.
     */
    private static final String[] SETTINGS = {"AgentMode", "true", "AgentType", "handshake", "AgentRequired", "true",
        "AgentHandshakeService", "agent_token", "AgentLoginService", "epg_login",
        "AgentServices", "epg_data,epg_login,agent_token", "ClientID", "sdk", "ClientSecret", "s3cret"};

    private StandIn standIn;

    private AgentApi agent;

    @Before
    public void setUp() throws Exception
    {
        standIn = new StandIn();
        for (int i = 0; i < SETTINGS.length; i += 2)
        {
            DeviceUtils.setProperty(SETTINGS[i], SETTINGS[i + 1]);
        }
        // Kept outside SETTINGS because the URL depends on the server's port. It is cleared
        // separately.
        DeviceUtils.setProperty("AgentFrameUrl", standIn.url("/agent/frame.json"));
        // a new agent for each test, with these settings
        HandshakeAgent.instance = null;
        agent = AgentFactory.createAgent(DeviceUtils.getAgentType());
        agent.initialize(null);
    }

    @After
    public void tearDown()
    {
        for (int i = 0; i < SETTINGS.length; i += 2)
        {
            DeviceUtils.setProperty(SETTINGS[i], null);
        }
        DeviceUtils.setProperty("AgentFrameUrl", null);
        // Drops a login service a test may have set.
        SDKLoginMgr.getInstance().setLoginImpl(null);
        standIn.stop();
    }

    @Test
    public void handshakeThenRequestThroughAgentResentOnceAfterInvalidToken() throws Exception
    {
        // the frame service answers invalid_token once, then the data; the refresh gives a new token
        final List<String> frameBodies = answerInTurn("/agent/frame.json", "agent/frame-expired.json", "agent/frame.json");
        final List<String> tokenBodies = answerInTurn("/agent/token.json", "agent/token.json", "agent/token.json",
            "agent/token-refreshed.json");

        start();
        // The first token request is the password grant of start().
        String tokenRequest = tokenBodies.get(0);
        assertTrue(tokenRequest, tokenRequest.contains("\"grant_type\":\"password\"")
            && tokenRequest.contains("\"client_id\":\"sdk\"") && tokenRequest.contains("\"username\":\"alice\""));

        HttpResponse2 response = query(request(2007));

        assertEquals(0, response.getResultCode());
        assertEquals(2, response.getResponseDataList().size());
        assertEquals("中央一套", ((Map) response.getResponseDataList().get(0)).get("name"));
        assertEquals("CCTV-2", ((Map) response.getResponseDataList().get(1)).get("name"));
        // Two frame requests: the invalid_token answer and exactly one resend.
        assertEquals(2, frameBodies.size());
        // one refresh between the two frame requests (after the client-credentials token); the resend
        // carries the refreshed token
        assertEquals(3, tokenBodies.size());
        assertTrue(tokenBodies.get(2), tokenBodies.get(2).contains("\"grant_type\":\"refresh_token\"")
            && tokenBodies.get(2).contains("\"refresh_token\":\"refresh-1\""));
        assertTrue(frameBodies.get(1), frameBodies.get(1).contains("\"access_token\":\"access-2\"")
            && frameBodies.get(1).contains("\"service_name\":\"epg_data\""));
    }

    @Test
    public void frameFromTheLoginTravelsToTheAgentForARequestWithoutParams() throws Exception
    {
        // The proxy answers get75Info with "frame1" and every other method with null.
        SDKLoginMgr.getInstance().setLoginImpl((LoginService) Proxy.newProxyInstance(LoginService.class.getClassLoader(),
            new Class[] {LoginService.class}, (proxy, method, args) -> "get75Info".equals(method.getName()) ? "frame1" : null));
        List<String> frameBodies = answerInTurn("/agent/frame.json", "agent/frame.json");
        start();

        BaseResponse request = request(2010);
        // With no params map, the login's frame must still reach the agent.
        request.setRequestParamsMap(null);
        assertEquals(0, query(request).getResultCode());
        assertTrue(frameBodies.get(0), frameBodies.get(0).contains("\"userframe\":\"frame1\""));
    }

    @Test
    public void failedHandshakeIsAnsweredWithAnErrorBody() throws Exception
    {
        // a handshake asked for by a request, with a grant type the agent does not know
        HttpResponse2 response = query(request(2009, "grant_type", "code"));
        assertEquals(ErrorCodes.composeCode(0, 99), response.getResultCode());
        assertEquals("Invalid grant_type!", response.getErrorMsg());

        // the token service answers 404
        answerInTurn("/agent/token.json", "agent/missing.json");
        response = query(request(2007, "username", "alice", "password", "pw"));
        assertEquals(ErrorCodes.composeCode(0, 99), response.getResultCode());
        assertTrue(response.getErrorMsg(), response.getErrorMsg().endsWith("token.json response 404"));

        // the token service is https and the TLS handshake fails
        DeviceUtils.setProperty("AgentHandshakeService", "agent_token_tls");
        agent.initialize(null);
        response = query(request(2007, "username", "alice", "password", "pw"));
        assertEquals(ErrorCodes.composeCode(0, 99), response.getResultCode());
        assertTrue(response.getErrorMsg(), response.getErrorMsg().endsWith("token.json not response!"));
    }

    @Test
    public void emptyLoginAnswerIsResentOnceAfterARefreshThenGivenToTheCaller() throws Exception
    {
        // The login always answers 404. It is resent once (two logins), then the 404 goes back to
        // the caller.
        List<String> logins = answerInTurn("/agent/login.jsp", "agent/missing.json");
        List<String> tokenBodies = answerInTurn("/agent/token.json", "agent/token.json");

        assertEquals(404, query(request(2008, "username", "alice", "password", "pw")).getResultCode());
        assertEquals(2, logins.size());
        // password, refresh, password
        assertEquals(3, tokenBodies.size());
    }

    @Test
    public void startAfterAScheduledRefreshLogsInWithThePassword() throws Exception
    {
        List<String> tokenBodies = answerInTurn("/agent/token.json", "agent/token.json");
        start();
        // the refresh falls due 300 s before the token's 3600 s are over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3300));
        // Waits up to 10 s (500 × 20 ms) for the refresh request to arrive.
        for (int i = 0; i < 500 && tokenBodies.size() < 2; i++)
        {
            Thread.sleep(20);
        }
        assertTrue(tokenBodies.get(1), tokenBodies.get(1).contains("\"grant_type\":\"refresh_token\""));
        // Starting again after the refresh uses the password grant, not the refreshed token.
        start();
        assertTrue(tokenBodies.get(2), tokenBodies.get(2).contains("\"grant_type\":\"password\""));
    }

    @Test
    public void tokensOfTwoHandshakesInFlightAreFiledUnderTheirOwnGrants() throws Exception
    {
        // while the password handshake of a data request waits for its answer, a request asks for a
        // client-credentials token
        final OperationProxy second = new OperationProxy(new Handler(Looper.getMainLooper()), 2009);
        second.setListener(new StandIn.Results());
        final List<String> tokenBodies = new CopyOnWriteArrayList<String>();
        final byte[] answer = Files.readAllBytes(new File(standIn.data, "agent/token.json").toPath());
        standIn.server.createContext("/agent/token.json", exchange -> {
            tokenBodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // Only on the first token request, so the nested query is sent once.
            if (1 == tokenBodies.size())
            {
                second.query(request(2009, "grant_type", "client_credentials"), Arrays.asList("name"));
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(answer);
            }
        });

        assertEquals(0, query(request(2007, "username", "alice", "password", "pw")).getResultCode());
        // the first answer's token is the password token: no second password handshake
        int passwordGrants = 0;
        for (String body : tokenBodies)
        {
            passwordGrants += body.contains("\"grant_type\":\"password\"") ? 1 : 0;
        }
        // Exactly one password grant: the nested client-credentials answer must not be taken for
        // it.
        assertEquals(1, passwordGrants);
        second.release();
    }

    private void start() throws InterruptedException
    {
        final BlockingQueue<String> handshake = new LinkedBlockingQueue<String>();
        Map<String, String> user = new HashMap<String, String>();
        user.put("username", "alice");
        user.put("password", "pw");
        // start must report "none" within 10 s, or the poll gives null and the assert fails.
        agent.start(user, (code, desc, body) -> handshake.add(code));
        assertEquals("none", handshake.poll(10, TimeUnit.SECONDS));
    }

    private static HttpResponse2 query(BaseResponse request) throws Exception
    {
        OperationProxy operation = new OperationProxy(new Handler(Looper.getMainLooper()), request.getMsgCode());
        StandIn.Results results = new StandIn.Results();
        operation.setListener(results);
        // 0 means the query was accepted. The response arrives through the listener.
        assertEquals(0, operation.query(request, Arrays.asList("name")));
        HttpResponse2 response = ((RequestEntry) results.next()).getResponse();
        operation.release();
        return response;
    }

    /**
     * Answers the n-th request to path with the n-th answer file (the last one after that), 404 for a
     * file the data does not have; returns the bodies.
     */
    private List<String> answerInTurn(String path, final String... files)
    {
        final List<String> bodies = new CopyOnWriteArrayList<String>();
        standIn.server.createContext(path, exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The body is added first, so size is at least 1. With files {a, b}: request 1 gets a,
            // request 2 gets b, request 3 gets b again.
            File file = new File(standIn.data, files[Math.min(bodies.size(), files.length) - 1]);
            if (!file.isFile())
            {
                // -1 means no response body. close ends the exchange, since no body stream gets
                // closed.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] answer = Files.readAllBytes(file.toPath());
            // The charset lets non-ASCII names such as "中央一套" decode correctly.
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(answer);
            }
        });
        return bodies;
    }
}
