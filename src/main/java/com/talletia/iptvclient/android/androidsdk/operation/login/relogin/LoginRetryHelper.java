package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.HeartbeatManager;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.BMS61Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.BMS63Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG60Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG61Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG63Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG80Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.UrlTemplates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginManager's transport: sends a login step's request bean as form parameters to the step's
 * URL, parses the JSON answer into the step's response bean and hands its fields back as a map
 * keyed by field name. A request the server does not answer is sent again, up to MAX_ATTEMPTS
 * times. It also builds the Authenticator, runs the heartbeat and fetches portal.properties.
 */
public class LoginRetryHelper
{
    private static final String TAG = "LoginRetryHelper";

    /**
     * This count includes the first send, so 3 means at most two resends.
     */
    private static final int MAX_ATTEMPTS = 3;

    private static final int HEARTBEAT_CODE = 1050;

    private static final int PROPERTIES_CODE = 1099;

    /**
     * Seconds. startHeartbeat multiplies by 1000L, e.g. 900 gives 900000 ms; a long product avoids
     * the int overflow above 2147483 seconds.
     */
    private int heartbeatInterval = 900;

    private HeartbeatCallback heartbeatCallback;

    private String heartbeatHostPort;

    private String heartbeatId;

    public void sendRequest(Object reqBean, final int msgCode, String hostPort, String action,
            final ResponseCallback callback)
    {
        LogEx.d(TAG, "send " + msgCode + " " + action);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getMethods also returns inherited public methods. getClass is left out only because it
        // does not return String.
        for (Method getter : reqBean.getClass().getMethods())
        {
            String name = getter.getName();
            if (name.startsWith("get") && 0 == getter.getParameterTypes().length
                    && String.class == getter.getReturnType())
            {
                try
                {
                    // If a getter throws, that parameter is left out and the request is still
                    // sent.
                    params.add(new BasicNameValuePair(name.substring(3), (String) getter.invoke(reqBean)));
                }
                catch (Exception e)
                {
                    LogEx.exception(e);
                }
            }
        }
        send(msgCode, hostPort, params, null, new Answer()
        {
            @Override
            public void onAnswer(String content)
            {
                Object rsp = JsonParser.parse(content, responseClass(msgCode));
                if (null == rsp)
                {
                    // An answer that cannot be parsed into the step's bean is reported with code
                    // 202 composed on msgCode and a null map.
                    callback.onResponse(String.valueOf(ErrorCodes.composeCode(msgCode, 202)),
                            msgCode + " response can not be parsed!", null);
                    return;
                }
                HashMap<String, Object> msgSet = new HashMap<String, Object>();
                // Only the bean's own declared fields are read, not a superclass's. Static
                // constants are skipped so they never become map keys.
                for (Field field : rsp.getClass().getDeclaredFields())
                {
                    if (Modifier.isStatic(field.getModifiers()))
                    {
                        continue;
                    }
                    try
                    {
                        // The fields are private or package-private, so reflection must open them
                        // first.
                        field.setAccessible(true);
                        msgSet.put(field.getName(), field.get(rsp));
                    }
                    catch (IllegalAccessException e)
                    {
                        LogEx.exception(e);
                    }
                }
                // ReturnCode wins over returncode, and ErrorMsg over errormsg. If neither exists
                // the value is null. Both fields must be declared String, or the casts below
                // throw.
                Object retCode = msgSet.containsKey("ReturnCode") ? msgSet.get("ReturnCode") : msgSet.get("returncode");
                Object retMsg = msgSet.containsKey("ErrorMsg") ? msgSet.get("ErrorMsg") : msgSet.get("errormsg");
                callback.onResponse((String) retCode, (String) retMsg, msgSet);
            }

            @Override
            public void onFailed(String retCode, String retMsg)
            {
                // On failure the map is always null, so callers must check retCode before reading
                // it.
                callback.onResponse(retCode, retMsg, null);
            }
        });
    }

    /**
     * TelecomLoginManager's Authenticator; null when there is no password.
     */
    public String buildAuthenticator(String token, String userId, String stbId, String ip,
            String mac, String pwd)
    {
        // With no password nothing is built and null is returned.
        return null == pwd ? null : TelecomLoginManager.buildAuthenticator(token, userId, stbId, ip, mac, pwd);
    }

    public void setHeartbeatInterval(int sec)
    {
        heartbeatInterval = sec;
    }

    /**
     * This must be called before startHeartbeat; without a callback startHeartbeat does nothing.
     */
    public void setHeartbeat(HeartbeatCallback callback, String hostPort)
    {
        heartbeatCallback = callback;
        heartbeatHostPort = hostPort;
    }

    public void startHeartbeat()
    {
        // Any running timer is stopped first, so a helper never runs two heartbeats.
        stopHeartbeat();
        // A zero or negative interval turns the heartbeat off after stopping the old one.
        if (null == heartbeatCallback || heartbeatInterval <= 0)
        {
            return;
        }
        // Both time arguments are the interval in milliseconds, e.g. 900 s gives 900000.
        heartbeatId = HeartbeatManager.getInstance().start(heartbeatInterval * 1000L,
                heartbeatInterval * 1000L, new HeartbeatManager.HeartbeatListener()
                {
                    @Override
                    public void onHeartbeat(String id)
                    {
                        // The fields are read on each beat, so a later setHeartbeat redirects a
                        // running timer.
                        sendHeartbeat(heartbeatHostPort, heartbeatCallback);
                    }
                });
    }

    public void stopHeartbeat()
    {
        HeartbeatManager.getInstance().stop(heartbeatId);
        heartbeatId = null;
    }

    /**
     * Sends one heartbeat; the callback hears only of a failure.
     */
    public void sendHeartbeat(String hostPort, final HeartbeatCallback callback)
    {
        send(HEARTBEAT_CODE, hostPort, null, null, new Answer()
        {
            @Override
            public void onAnswer(String content)
            {
                // -1 stays when the answer is not JSON or lacks ReturnCode, and that is treated as
                // a failure.
                int returnCode = -1;
                try
                {
                    returnCode = new JSONObject(content).getInt("ReturnCode");
                }
                catch (JSONException e)
                {
                    LogEx.d(TAG, "heartbeat response can not be parsed!" + content);
                }
                if (0 != returnCode)
                {
                    LogEx.w(TAG, "Heartbeat failed!:" + returnCode);
                    // Failures go through onFailed, so the callback has one path for both HTTP and
                    // ReturnCode failures.
                    onFailed(String.valueOf(returnCode), "heartbeat failed");
                }
            }

            @Override
            public void onFailed(String retCode, String retMsg)
            {
                // Without a callback, heartbeat failures are only logged.
                if (null != callback)
                {
                    callback.onHeartbeatFailed(retCode, retMsg);
                }
            }
        });
    }

    public void requestProperties(String hostPort, String frame, String charset,
            final PropertiesCallback callback)
    {
        send(PROPERTIES_CODE, hostPort, null, frame, new Answer()
        {
            @Override
            public void onAnswer(String content)
            {
                Properties properties = new Properties();
                try
                {
                    properties.load(new ByteArrayInputStream(content.getBytes()));
                    // Success is reported as "0" with an empty message.
                    callback.onResult("0", "", properties);
                }
                catch (IOException e)
                {
                    callback.onResult(String.valueOf(ErrorCodes.composeCode(PROPERTIES_CODE, 103)),
                            "Load portal.properties failed!", null);
                }
            }

            @Override
            public void onFailed(String retCode, String retMsg)
            {
                callback.onResult(retCode, retMsg, null);
            }
        });
    }

    /**
     * Any code not listed here is parsed as EPG75Rsp.
     */
    private static Class<?> responseClass(int msgCode)
    {
        switch (msgCode)
        {
            case 1060:
                return EPG60Rsp.class;
            case 1061:
                return EPG61Rsp.class;
            case 1063:
                return EPG63Rsp.class;
            case 1080:
                return EPG80Rsp.class;
            case 1361:
                return BMS61Rsp.class;
            case 1363:
                return BMS63Rsp.class;
            default:
                return EPG75Rsp.class;
        }
    }

    /**
     * Used only when the client config gives no URL for the code. Unlisted codes get the portal
     * auth URL.
     */
    private static String defaultUrl(int msgCode)
    {
        switch (msgCode)
        {
            case 1060:
                return UrlTemplates.loginCheckUrl;
            case 1061:
                return UrlTemplates.mobileLoginUrl;
            case 1063:
                return UrlTemplates.mobileUserTokenUrl;
            case 1080:
                return UrlTemplates.loadBalancingUrl;
            case 1361:
                return UrlTemplates.launcherLoginUrl;
            case 1363:
                return UrlTemplates.launcherUserTokenUrl;
            case HEARTBEAT_CODE:
                return UrlTemplates.heartbeatUrl;
            case PROPERTIES_CODE:
                return UrlTemplates.portalPropertiesUrl;
            default:
                return UrlTemplates.mobilePortalAuthUrl;
        }
    }

    /**
     * Sends the request of msgCode to hostPort; a request that throws or gets no response is sent
     * again until MAX_ATTEMPTS, and an answer other than HTTP 200 with content is a failure.
     */
    private void send(final int msgCode, String hostPort, List<NameValuePair> params, String frame,
            final Answer answer)
    {
        ClientRequest config = ConfigManager.getInstance().getClientRequest(Integer.toString(msgCode));
        String url = null == config || null == config.getUrl() ? defaultUrl(msgCode) : config.getUrl();
        // hostPort must not be null, because String.replace throws on a null replacement.
        url = url.replace("{ipadd:port}", hostPort);
        if (null != frame)
        {
            // Without a frame, a {frame} placeholder stays in the URL.
            url = url.replace("{frame}", frame);
        }
        // Any configured method containing "post" sends Post. Everything else sends Get, including
        // a missing method.
        String method = null == config || null == config.getMethod() ? "" : config.getMethod().toLowerCase();
        Timeouts timeouts = new Timeouts();
        if (null != config && config.getConnectTimeout() > 0)
        {
            // Config timeouts are in seconds, e.g. 10 becomes 10000 ms. Zero or less keeps the
            // Timeouts default.
            timeouts.setConnectTimeout(config.getConnectTimeout() * 1000);
        }
        if (null != config && config.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(config.getReadTimeout() * 1000);
        }
        LogEx.i(TAG, "url=" + url);
        final HttpRequest request = new HttpRequest(method.contains("post") ? "Post" : "Get", url, params);
        // These are one-element arrays so the anonymous callback can update the count and resend
        // its own task.
        final int[] attempts = {1};
        final RequestContext[] task = new RequestContext[1];
        task[0] = new RequestContext(null, timeouts, request, new HttpCallback()
        {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 response)
            {
                // Only a missing response or an exception is retried. A non-200 status or an empty
                // body fails at once.
                if (null == response)
                {
                    retry(String.valueOf(ErrorCodes.composeCode(msgCode, 99)), msgCode + " not response!");
                    return;
                }
                if (200 != response.getStatusCode())
                {
                    // The error code combines msgCode with the HTTP status.
                    answer.onFailed(String.valueOf(ErrorCodes.composeCode(msgCode, response.getStatusCode())),
                            "Http failed on " + msgCode);
                    return;
                }
                String content = response.getContentString();
                if (null == content || "".equals(content))
                {
                    answer.onFailed(String.valueOf(ErrorCodes.composeCode(msgCode, 99)), msgCode + " response empty!");
                    return;
                }
                answer.onAnswer(content);
            }

            @Override
            public void onError(Exception e)
            {
                LogEx.exception(e);
                retry(String.valueOf(ErrorCodes.composeCode(msgCode, 103)), msgCode + " exception!");
            }

            private void retry(String retCode, String retMsg)
            {
                // The count starts at 1 and is incremented after the test, so with 3 the request
                // goes out at most three times. The log shows attempts 2 and 3.
                if (attempts[0]++ < MAX_ATTEMPTS)
                {
                    LogEx.w(TAG, retMsg + " retry " + attempts[0]);
                    // The same RequestContext is resent, with the same URL, parameters and
                    // timeouts.
                    HttpExecutor.getInstance().execute(task[0]);
                }
                else
                {
                    answer.onFailed(retCode, retMsg);
                }
            }
        });
        HttpExecutor.getInstance().execute(task[0]);
    }

    private interface Answer
    {
        void onAnswer(String content);

        void onFailed(String retCode, String retMsg);
    }

    public interface ResponseCallback
    {
        /**
         * msgSet maps response field names to values and is null whenever retCode reports a
         * failure.
         */
        @SuppressWarnings("rawtypes")
        void onResponse(String retCode, String retMsg, HashMap msgSet);
    }

    public interface HeartbeatCallback
    {
        void onHeartbeatFailed(String retCode, String retMsg);
    }

    public interface PropertiesCallback
    {
        void onResult(String retCode, String retMsg, Properties result);
    }
}
