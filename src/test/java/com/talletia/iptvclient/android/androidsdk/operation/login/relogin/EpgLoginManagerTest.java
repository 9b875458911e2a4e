package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpgLoginManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LoginStandIn standIn;

    private final LoginStandIn.Events events = new LoginStandIn.Events();

    @After
    public void stop() {
        standIn.server.stop(0);
    }

    /**
     * Every manager gets accesstoken "at01". A test that removes it from the bundle after
     * setBundle changes what the next login sees.
     */
    private EpgLoginManager manager(Bundle bundle, String... folders) throws Exception {
        standIn = new LoginStandIn(tmp.getRoot(), folders);
        AndroidSDKMgr.context = RuntimeEnvironment.getApplication();
        EpgLoginManager manager = new EpgLoginManager(new URL("http://127.0.0.1:" + standIn.port + "/iptvepg"), "/iptvepg");
        bundle.putString("accesstoken", "at01");
        manager.setBundle(bundle);
        return manager;
    }

    @Test
    public void logsInWithAccessTokenAndAgainAfterFailedHeartbeats() throws Exception {
        EpgLoginManager manager = manager(LoginStandIn.device(), "login/epg");
        manager.login(events);
        assertEquals("start", events.await());
        assertEquals("127.0.0.1", manager.getEPGIpAddr());
        assertEquals(String.valueOf(standIn.port), manager.getEPGPort());
        assertEquals("ut63", manager.get63Info("usertoken"));
        assertEquals("frame1", manager.get75Info("StypeUrl"));
        assertEquals("2", manager.get75Info("paymode"));
        assertEquals("Home", manager.getProperties("frame.title"));
        // The ssoid from the answer is saved in the manager's preferences.
        assertEquals("sso01", manager.preferences.getString("ssoid", ""));

        // the heartbeat answers ReturnCode 1: it is sent again up to three times, then login runs again
        manager.doHeartbeat();
        assertEquals("start", events.await());
        int heartbeats = 0;
        for (String line : standIn.requests()) {
            heartbeats += line.contains("heartbeat.jsp") ? 1 : 0;
        }
        // One first heartbeat plus three resends makes 4. The count covers the whole log, so login
        // itself must not call heartbeat.jsp.
        assertEquals(4, heartbeats);
        // Stops further beats so the last logged line is the logout.
        manager.stopHeartbeat();

        manager.logout(events);
        assertEquals("success 0", events.await());
        List<String> lines = standIn.requests();
        // The log line ends with the Cookie header, which the logout is expected to send as null.
        assertTrue(lines.get(lines.size() - 1).endsWith("?deviceid=stb01 Cookie: null"));
    }

    @Test
    public void reportsMissingTokenRefusalsAndHttpErrors() throws Exception {
        Bundle bundle = LoginStandIn.device();
        EpgLoginManager manager = manager(bundle, "login/epg", "login/refused");
        // Removed after setBundle: the missing token is reported, so the bundle is read at login
        // time.
        bundle.remove("accesstoken");
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1161, 2) + " accesstoken is invalid.", events.await());

        bundle.putString("accesstoken", "at01");
        manager.login(events);
        // The code and message of the refusal answer from "login/refused" are passed straight
        // through.
        assertEquals("error 50210001 token expired", events.await());

        // With no context left, every path answers 404, which is reported under step 1163.
        standIn.server.removeContext("/");
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1163, 404) + " Http failed on 63", events.await());
    }

    @Test
    public void logsInAgainBy61AtAHomePageWithNoPortAndReportsAnException() throws Exception {
        Bundle bundle = LoginStandIn.device();
        bundle.putString("3DESKey", "teogejk4xihjdxi9ixhfgbx2");
        EpgLoginManager manager = manager(bundle, "login/epg");
        // No port in the home page URL; the EPG port then comes from the URL's default port.
        manager.setHomePageUrl(standIn.portless("/iptvepg"));
        manager.login(events);
        assertEquals("start", events.await());
        // with no ssoid kept, failed heartbeats log in again by 61, then 63
        manager.preferences.putString("ssoid", "");
        // Makes the 61 step succeed, so the relogin goes on to 63.
        Files.write(new File(tmp.getRoot(), "data/iptvepg/sso/login").toPath(), "{\"returncode\":\"0\"}".getBytes("UTF-8"));
        manager.doHeartbeat();
        assertEquals("start", events.await());

        // 61 at an https address on the plain http server
        manager.preferences.putString("ssoid", "");
        // Replaces the whole loaded config with only id 1161. A plain HTTP server cannot answer an
        // https request, so step 61 fails with code 103.
        ConfigManager.getInstance().load(new ByteArrayInputStream(("<ClientRequests><ClientRequest requestID=\"1161\">"
                + "<request url=\"https://{ipadd:port}/iptvepg/sso/login\" method=\"Post\"/></ClientRequest></ClientRequests>").getBytes("UTF-8")));
        manager.doHeartbeat();
        assertEquals("error " + ErrorCodes.composeCode(1161, 103) + " 61 exception!", events.await());
    }

    @Test
    public void portalAuthWithoutTheFrameIsReported() throws Exception {
        EpgLoginManager manager = manager(LoginStandIn.device(), "login/epg");
        // A successful portal auth answer with no StypeUrl, which login reports as an error.
        Files.write(new File(tmp.getRoot(), "data/iptvepg/datasource/mobileportalauth.jsp").toPath(),
                "{\"ReturnCode\":\"0\",\"UserToken\":\"ut63\"}".getBytes("UTF-8"));
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1175, 2) + " StypeUrl required.", events.await());
    }
}
