package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.talletia.crypto.cipher.DesCipher;
import com.talletia.crypto.util.ByteEncoder;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LoginStandIn standIn;

    private final LoginStandIn.Events events = new LoginStandIn.Events();

    @After
    public void stop() {
        standIn.server.stop(0);
    }

    /**
     * 3DESKey is always set. Heartbeats are off so no background beats land in the request log.
     */
    private LoginManager manager(String... folders) throws Exception {
        standIn = new LoginStandIn(tmp.getRoot(), folders);
        LoginManager manager = new LoginManager(new URL("http://127.0.0.1:" + standIn.port + "/iptvepg"), "/iptvepg");
        Bundle bundle = LoginStandIn.device();
        bundle.putString("3DESKey", "teogejk4xihjdxi9ixhfgbx2");
        manager.setBundle(bundle);
        manager.setHeartbeatEnabled(false);
        return manager;
    }

    @Test
    public void logsInWithoutThenWith3Des() throws Exception {
        LoginManager manager = manager("login/epg");
        // The first argument is the login type and the second turns 3DES on.
        manager.setLoginType(0, false);
        manager.login(events);
        assertEquals("start", events.await());
        assertEquals("127.0.0.1", manager.getEPGIpAddr());
        assertEquals(String.valueOf(standIn.port), manager.getEPGPort());
        assertEquals("frame1", manager.get75Info("StypeUrl"));
        assertEquals("Home", manager.getProperties("frame.title"));

        // 3DES: step 60 gives the real user and its encrypted password; AuthStr 1 goes on to 63
        manager.setLoginType(0, true);
        manager.login(events);
        assertEquals("start", events.await());
        assertEquals("654321", manager.get60Info("RealPassword"));
        List<String> requests = standIn.requests();
        String last63 = null;
        for (String line : requests) {
            if (line.contains("mobilegetusertoken.jsp")) {
                last63 = line;
            }
        }
        // Takes the Authenticator value up to the next "&" or the space before the logged header,
        // then URL-decodes it.
        String authenticator = URLDecoder.decode(last63.replaceAll(".*[?&;]Authenticator=([^& ]*).*", "$1"), "UTF-8");
        // the Authenticator is keyed by the decrypted real password
        byte[] text = DesCipher.decrypt("654321000000000000000000".getBytes(), ByteEncoder.decode(authenticator), "DESede");
        assertNotNull(text);
        // The decrypted fields are joined by "$", with the real user in place of the bundle's
        // user.
        assertTrue(new String(text).endsWith("$tok61$real01$stb01$10.0.0.2$00:11:22:33:44:55$stb01$CTC"));
    }

    /** The last request line for the path. */
    private String last(String path) throws Exception {
        String found = null;
        for (String line : standIn.requests()) {
            found = line.contains(path) ? line : found;
        }
        return found;
    }

    @Test
    public void loadBalancingWith3DesSendsTheRealUserAndKeeps80() throws Exception {
        LoginManager manager = manager("login/epg", "login/3des");
        manager.setLoginType(1, true);
        manager.login(events);
        assertEquals("start", events.await());
        // The "&" or space after the value makes sure this is exactly real01, not a prefix of a
        // longer id.
        assertTrue(last("datasource/mobilelogin.jsp").matches(".*[?&]UserID=real01[& ].*"));
        assertTrue(last("loadbalancing.jsp").matches(".*[?&]UserID=real01[& ].*"));
        assertEquals("127.0.0.1", manager.get80Info("seripaddress"));
    }

    @Test
    public void bmsWith3DesKeepsTheUserToken() throws Exception {
        LoginManager manager = manager("login/epg", "login/3des");
        // a login failing at step 63 (no answer) leaves the EPG port at the stand-in's, where BMS sends its 1363
        new File(tmp.getRoot(), "data/iptvepg/datasource/mobilegetusertoken.jsp").delete();
        manager.login(events);
        // The outcome of this failed login is deliberately not checked.
        events.await();
        manager.setLoginType(2, true);
        manager.login(events);
        assertEquals("start", events.await());
        assertEquals("bms-ut6", manager.get63Info("UserToken"));
    }

    @Test
    public void bmsWithout3DesAsksTheHomePageThenBeatsUntilLogout() throws Exception {
        final LoginManager manager = manager("login/epg", "login/3des");
        // A ReturnCode of 0 keeps the heartbeats going instead of starting a relogin.
        Files.write(new File(tmp.getRoot(), "data/iptvepg/datasource/heartbeat.jsp").toPath(),
                "{\"ReturnCode\":0}".getBytes("UTF-8"));
        manager.setHeartbeatEnabled(true);
        manager.setHeartInterval(1);
        manager.setLoginType(2, false);
        final List<String> told = new CopyOnWriteArrayList<String>();
        // Wraps events to record the EPG address at onStart, and forwards every call unchanged.
        manager.login((LoginCallback) Proxy.newProxyInstance(LoginCallback.class.getClassLoader(),
                new Class[] {LoginCallback.class}, (proxy, method, args) -> {
                    if ("onStart".equals(method.getName())) {
                        told.add(manager.getEPGIpAddr() + ":" + manager.getEPGPort());
                    }
                    return method.invoke(events, args);
                }));
        assertEquals("start", events.await());
        // the success is told with the EPG address of the user token's answer
        assertEquals(Arrays.asList("127.0.0.1:" + standIn.port), told);
        // Polls for up to 250 × 20 ms = 5 seconds for the first heartbeat.
        for (int i = 0; i < 250 && 0 == heartbeats(); i++) {
            Thread.sleep(20);
        }
        assertTrue(heartbeats() > 0);

        manager.logout(events);
        assertEquals("success 0", events.await());
        // Lets any beat already in flight land, then 1.5 seconds with no new beat shows logout
        // stopped them.
        Thread.sleep(200);
        int beats = heartbeats();
        Thread.sleep(1500);
        assertEquals(beats, heartbeats());
    }

    private int heartbeats() throws Exception {
        int heartbeats = 0;
        for (String line : standIn.requests()) {
            heartbeats += line.contains("heartbeat.jsp") ? 1 : 0;
        }
        return heartbeats;
    }

    @Test
    public void logsInAtAHomePageWithNoPort() throws Exception {
        LoginManager manager = manager("login/epg");
        manager.setHomePage(standIn.portless("/iptvepg"));
        manager.login(events);
        assertEquals("start", events.await());
    }

    @Test
    public void failedHeartbeatLogsInAgain() throws Exception {
        LoginManager manager = manager("login/epg");
        manager.login(events);
        assertEquals("start", events.await());
        manager.doHeartbeat();
        // A failed heartbeat reports login result 1300 with code 0.
        assertEquals("result 1300 0", events.await());
    }

    @Test
    public void logsOut() throws Exception {
        LoginManager manager = manager("login/epg");
        manager.logout(events);
        assertEquals("success 0", events.await());
        // Logout needs no earlier login; its request is the first one in the log.
        assertTrue(standIn.requests().get(0).contains("Action=Logout"));
    }

    @Test
    public void reportsMissingFieldsRefusalsAndHttpErrors() throws Exception {
        LoginManager manager = manager("login/epg", "login/refused");
        // This bundle lacks MAC, UserID and Password. Each login below adds one piece and expects
        // the next missing thing to be reported.
        Bundle bundle = new Bundle();
        bundle.putString("UniqueId", "stb01");
        bundle.putString("TerminalFlag", "1");
        bundle.putString("IPAddress", "10.0.0.2");
        manager.setBundle(bundle);
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1060, 2) + " Local mac required.", events.await());

        bundle.putString("MAC", "00:11:22:33:44:55");
        manager.setLoginType(0, true);
        manager.login(events);
        // 3DES turned on without a 3DESKey fails with 101 under step 1060.
        assertEquals("error " + ErrorCodes.composeCode(1060, 101) + " 3DesKey required!", events.await());

        bundle.putString("UserID", "user01");
        bundle.putString("Password", "pass01");
        manager.setLoginType(0, false);
        manager.login(events);
        assertEquals("error 10010 user locked", events.await());

        // BMS mode asks paths the server has no answer for
        manager.setLoginType(2, false);
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1361, 404) + " Http failed on 1361", events.await());
    }

    @Test
    public void portalAuthWithoutTheFrameIsReported() throws Exception {
        LoginManager manager = manager("login/epg");
        Files.write(new File(tmp.getRoot(), "data/iptvepg/datasource/mobileportalauth.jsp").toPath(),
                "{\"ReturnCode\":\"0\",\"UserToken\":\"ut63\"}".getBytes("UTF-8"));
        manager.login(events);
        assertEquals("error " + ErrorCodes.composeCode(1075, 2) + " StypeUrl required.", events.await());
    }
}
