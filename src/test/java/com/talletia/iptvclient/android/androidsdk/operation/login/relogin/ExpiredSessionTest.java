package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.http.MessageProcessor;
import com.talletia.iptvclient.android.androidsdk.operation.http.OperationProxy;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void expiredSessionLogsInAgainWithTheActiveService() throws Exception {
        LoginStandIn standIn = new LoginStandIn(tmp.getRoot(), "login/epg");
        // a LINKAGE login with no bundle: its relogin fails at once and the answer is delivered
        SDKLoginMgr.getInstance().setLoginImpl(new TelecomLoginManager(new URL("http://127.0.0.1:" + standIn.port), ""));
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        OperationProxy operation = new OperationProxy(new Handler(Looper.getMainLooper()), 1990);
        operation.setListener(new MessageProcessor() {
            @Override
            public Object process(Message msg) {
                results.add(msg.obj);
                return null;
            }
        });
        BaseResponse request = new BaseResponse();
        request.setMsgCode(1990);
        request.getRequestParamsMap().put("ServerUrl", "http://127.0.0.1:" + standIn.port + "/iptvepg/datasource/expired.jsp");
        operation.query(request, Arrays.asList("name"));
        RequestEntry entry = (RequestEntry) results.poll(10, TimeUnit.SECONDS);
        // Stopped before the asserts so the server is shut down even when they fail.
        standIn.server.stop(0);
        assertNotNull("no answer delivered", entry);
        // After the failed relogin, the request is answered with -1001 instead of being sent
        // again.
        assertEquals(-1001, entry.getResponse().getResultCode());
        operation.cancel();
    }

    @Test
    public void requestCancelledDuringReloginIsNotSentAgain() throws Exception {
        LoginStandIn standIn = new LoginStandIn(tmp.getRoot(), "login/epg");
        final String base = "http://127.0.0.1:" + standIn.port + "/iptvepg/datasource/";
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        final OperationProxy operation = new OperationProxy(new Handler(Looper.getMainLooper()), 1990);
        // The boolean from add is returned as the processor's result and is not used.
        operation.setListener(msg -> results.add(msg.obj));
        // while it logs in again, the expired request is cancelled and the next one sent
        SDKLoginMgr.getInstance().setLoginImpl((LoginService) Proxy.newProxyInstance(LoginService.class.getClassLoader(),
            new Class[] {LoginService.class}, (proxy, method, args) -> {
                // Only relogin is acted on; every other LoginService call returns null.
                if ("relogin".equals(method.getName())) {
                    // Cancels the expired request and queues a new one before reporting the
                    // relogin as started, so no resend of the cancelled request may follow.
                    operation.cancel();
                    operation.query(request(base + "heartbeat.jsp"), Arrays.asList("name"));
                    ((LoginCallback) args[0]).onStart();
                }
                return null;
            }));
        try {
            operation.query(request(base + "expired.jsp"), Arrays.asList("name"));
            assertNotNull("no answer delivered", results.poll(10, TimeUnit.SECONDS));
            // the next request is answered once
            assertNull(results.poll(1, TimeUnit.SECONDS));
        } finally {
            // The login implementation is global, so it is reset to keep this proxy out of later
            // tests.
            SDKLoginMgr.getInstance().setLoginImpl(null);
            standIn.server.stop(0);
        }
    }

    private static BaseResponse request(String url) {
        BaseResponse request = new BaseResponse();
        request.setMsgCode(1990);
        request.getRequestParamsMap().put("ServerUrl", url);
        return request;
    }
}
