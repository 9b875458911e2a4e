package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenUpdateMgrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updatesTheUserTokenFromTheServer() throws Exception {
        LoginStandIn standIn = new LoginStandIn(tmp.getRoot(), "login");
        final AtomicReference<String> token = new AtomicReference<String>();
        // The manager is shared through getInstance, so the SPID and listener set here stay on it.
        TokenUpdateMgr manager = TokenUpdateMgr.getInstance();
        manager.loadSpid(new HashMap<String, String>(Collections.singletonMap("SPID", "sp01")));
        manager.setListener(new TokenUpdateMgr.TokenUpdateListener() {
            @Override
            public void onTokenUpdated(String newToken, Object obj) {
                token.set(newToken);
            }
        });
        manager.scheduleTokenUpdate("http://127.0.0.1:" + standIn.port + "/token/update", "user01", "old01", 1);
        // The answer comes back through the main looper. Idle it and sleep in turns, at most 200
        // times 50 ms, until the token arrives.
        for (int i = 0; i < 200 && null == token.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The server is stopped before the asserts, so a failing assert does not leave it running.
        standIn.server.stop(0);
        assertEquals("new01", token.get());
        String request = standIn.requests().get(0);
        // The query carries SPID, UserID, OldUserToken and Action in this order.
        assertTrue(request, request.contains("/token/update?SPID=sp01&UserID=user01&OldUserToken=old01&Action=UserTokenExpired"));
    }

    @Test
    public void updateUserTokenTaskHandsBackTheAnswerRows() throws Exception {
        final LoginStandIn standIn = new LoginStandIn(tmp.getRoot(), "login");
        final AtomicReference<List> rows = new AtomicReference<List>();
        new UpdateUserTokenTask("tr01", "sp01", "user01", "old01", "") {
            @Override
            public BaseResponse createRequest() {
                BaseResponse request = super.createRequest();
                // ServerUrl in the request parameters picks the address, so it can point at the
                // local server.
                request.getRequestParamsMap().put("ServerUrl", "http://127.0.0.1:" + standIn.port + "/token/update");
                return request;
            }

            @Override
            public void onQueryResult(BaseResponse request, HttpResponse2 response) {
                rows.set(response.getResponseDataList());
            }
        }.loadData();
        for (int i = 0; i < 200 && null == rows.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        standIn.server.stop(0);
        // Each row is a map keyed by the answer's field names.
        assertEquals("new01", ((Map) rows.get().get(0)).get("NewUserToken"));
    }
}
