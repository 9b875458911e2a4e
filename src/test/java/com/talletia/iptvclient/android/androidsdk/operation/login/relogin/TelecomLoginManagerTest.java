package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives TelecomLoginManager against LoginStandIn's local HTTP server, which answers from files
 * under the temporary folder, so deleting or rewriting a file there changes the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TelecomLoginManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LoginStandIn standIn;

    private final LoginStandIn.Events events = new LoginStandIn.Events();

    @After
    public void stop() {
        // Every test calls manager() first; without that, standIn is still null here.
        standIn.server.stop(0);
    }

    private TelecomLoginManager manager(String... folders) throws Exception {
        standIn = new LoginStandIn(tmp.getRoot(), folders);
        // The second argument carries only the port and path, so the port must be the one the
        // server is listening on.
        TelecomLoginManager manager = new TelecomLoginManager(new URL("http://127.0.0.1:" + standIn.port + "/linkage"),
                ":" + standIn.port + "/iptvepg");
        manager.setBundle(LoginStandIn.device());
        // With the heartbeat off, it runs only when a test calls doHeartbeat, so the events arrive
        // in a fixed order.
        manager.setHeartbeatEnabled(false);
        return manager;
    }

    /** Logs in again with an auth code, through the user token (1214). */
    private void logInWithUserToken(TelecomLoginManager manager) throws Exception {
        Bundle bundle = LoginStandIn.device();
        bundle.putString("authcode", "code01");
        bundle.putString("encryptToken", "tok14");
        manager.setBundle(bundle);
        manager.setUseUserToken(true);
        manager.login(events);
        // await gives the next event as text: "start" on success, or "error", the code and the
        // message.
        assertEquals("start", events.await());
    }

    @Test
    public void logsInWithAndWithoutUserTokenAndAgainAfterFailedHeartbeats() throws Exception {
        TelecomLoginManager manager = manager("login/epg");
        manager.login(events);
        assertEquals("start", events.await());
        assertEquals("tok61", manager.get61Info("EncryToken"));
        assertEquals("ut63", manager.get63Info("UserToken"));
        assertEquals("127.0.0.1", manager.get80Info("seripaddress"));
        assertEquals("2", manager.get75Info("paymode"));
        assertEquals("Home", manager.getProperties("frame.title"));
        assertNotNull(manager.getEPGSessionId());

        // the heartbeat answers ReturnCode 1: it is sent again up to three times, then login runs again
        manager.doHeartbeat();
        // This second "start" comes from the login that runs again after the failed heartbeats.
        assertEquals("start", events.await());

        logInWithUserToken(manager);
        assertEquals("ut14", manager.get63Info("UserToken"));
    }

    @Test
    public void logsInWithAndWithoutUserTokenAtAServerUrlWithNoPort() throws Exception {
        TelecomLoginManager manager = manager("login/epg");
        // The login must also work when the server address carries no port.
        manager.setServerUrl(standIn.portless("/linkage"));
        manager.login(events);
        assertEquals("start", events.await());

        logInWithUserToken(manager);
    }

    @Test
    public void reportsMissingBundleRefusalsAndHttpErrors() throws Exception {
        TelecomLoginManager manager = manager("login/epg", "login/refused");
        // A null bundle is refused before any request is sent, with sub code 2 under request 1161.
        manager.setBundle(null);
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1161, 2) + " Login bundle is null.", events.await());

        Bundle bundle = LoginStandIn.device();
        bundle.putString("authcode", "code01");
        manager.setBundle(bundle);
        manager.login(events);
        // The server's own refusal code and message come through as they are, not composed.
        assertEquals("error 10020 no such user", events.await());

        manager.setUseUserToken(true);
        // With this answer file gone, the server answers 404, reported as sub code 404 under
        // request 1214.
        new File(tmp.getRoot(), "data/linkage/configusertoken").delete();
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1214, 404) + " Http failed on linkageUserTokenRsp", events.await());
    }

    @Test
    public void reportsStep61EmptyTokenHttpErrorAndException() throws Exception {
        TelecomLoginManager manager = manager("login/epg");
        File login = new File(tmp.getRoot(), "data/linkage/login");
        // The answer succeeds but EncryToken is empty; this is refused with sub code 202 under
        // 1261.
        Files.write(login.toPath(), "{\"result\":\"0\",\"EncryToken\":\"\"}".getBytes("UTF-8"));
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1261, 202) + " encryptToken is empty", events.await());

        login.delete();
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1261, 404) + " Http failed on 61", events.await());

        // an https login address on the plain http server: sending throws
        ConfigManager.getInstance().load(new ByteArrayInputStream(("<ClientRequests><ClientRequest requestID=\"1261\">"
                + "<request url=\"https://{ipadd:port}/linkage/login\" method=\"Get\"/></ClientRequest></ClientRequests>").getBytes("UTF-8")));
        // Sending to the https address loaded just above throws, which is reported as sub code
        // 103.
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1261, 103) + " 61 exception!", events.await());
    }

    @Test
    public void portalAuthWithoutTheFrameIsReported() throws Exception {
        TelecomLoginManager manager = manager("login/epg");
        // ReturnCode 0 alone does not complete login: without the frame address the portal step
        // fails with sub code 2 under 1075.
        Files.write(new File(tmp.getRoot(), "data/iptvepg/datasource/mobileportalauth.jsp").toPath(),
                "{\"ReturnCode\":\"0\",\"UserToken\":\"ut63\"}".getBytes("UTF-8"));
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1075, 2) + " StypeUrl required.", events.await());
    }
}
