/*
 * Runs a staged EPG login and keeps the session alive with a periodic heartbeat. dispatchLogin
 * checks the caller's Bundle and starts either at the 61 step, which sends a DESede-encrypted
 * password, or directly at the 63 step. A successful 63 leads to 75, and a successful 75 downloads
 * a portal properties file and starts the heartbeat. Each step looks up a ClientRequest config by
 * numeric id, fills the {ipadd:port} placeholder, sends the request through an agent or
 * HttpExecutor, and parses the JSON reply into a response field that later steps and the get*Info
 * readers use. Failures go to LoginCallback.onError through reportError, and onStart marks a
 * finished login. When heartbeats keep returning a non-zero ReturnCode, the login chain runs again
 * from 63 or 61, depending on the stored ssoid.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import android.os.Bundle;

import com.talletia.crypto.util.ByteEncoder;
import com.talletia.crypto.cipher.DesCipher;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.HeartbeatManager;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.PreferenceStore;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.common.UrlUtils;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG61RspforTrueE1;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG63RspforTrueE2;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG89RspforTrueLoginOut;
import com.talletia.iptvclient.android.androidsdk.operation.response.DateSync;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgLoginManager implements LoginService
{
    static final String TAG = EpgLoginManager.class.getSimpleName();

    /**
     * Bundle keys and request parameter names. The capitalised keys are sent in the 75 request,
     * and the lower-case keys in the 61, 63 and logout requests; some are also read from the
     * Bundle.
     */
    private static final String KEY_USER_ID = "UserID";

    private static final String KEY_USER_TOKEN = "UserToken";

    private static final String KEY_STB_ID = "STBID";

    private static final String KEY_TERMINAL_FLAG = "TerminalFlag";

    private static final String KEY_TERMINAL_OS_TYPE = "TerminalOsType";

    private static final String KEY_AUTH_STR = "authstr";

    private static final String KEY_EMG_INFO = "emginfo";

    private static final String KEY_TRUE_ID = "trueid";

    private static final String KEY_PASSWORD = "password";

    private static final String KEY_CLIENT_ID = "clientid";

    private static final String KEY_CLIENT_SECRET = "clientsecret";

    private static final String KEY_ACCESS_TOKEN = "accesstoken";

    private static final String KEY_TERMINAL_TYPE = "terminaltype";

    /**
     * Differs from KEY_TERMINAL_OS_TYPE only by case: the 63 request sends this lower-case name
     * and the 75 request sends the mixed-case one.
     */
    private static final String KEY_TERMINAL_OS_TYPE_LC = "terminalostype";

    private static final String KEY_STB_MAC = "stbmac";

    private static final String KEY_STB_CODE = "stbcode";

    private static final String KEY_THIRD_SYS_TYPE = "thirdsystype";

    /**
     * Used both as a Bundle key and as the preferences key, so the ssoid survives in the
     * "LoginInfo" store and is read back by requestEpg63 and by the heartbeat re-login choice.
     */
    private static final String KEY_SSO_ID = "ssoid";

    private static final String KEY_DEVICE_ID = "deviceid";

    /**
     * Login parameters supplied through setBundle. dispatchLogin rejects null, but requestEpg63
     * and requestEpg75 read it without a null check, so it must be set before any login or
     * relogin.
     */
    private Bundle bundle;
    /**
     * Its host and port replace {ipadd:port} in the 61 and 63 URLs. Later steps use the EPG
     * address from the 63 response instead.
     */
    private URL homePageUrl;
    /**
     * Appended to the 63 EPG IP to form the SessionCache lookup key in getEPGSessionId.
     */
    private String sessionSuffix;
    /**
     * Stays 8080 until a successful 63 response overwrites it with that response's epgport. The
     * heartbeat URL and getEPGPort both read it.
     */
    private String epgPort = "8080";

    /**
     * Id returned by HeartbeatManager.start and handed back to stop. It holds only the most recent
     * start.
     */
    private String heartbeatId;
    /**
     * Interval in seconds. startHeartbeat multiplies it by 1000, so the default 900 becomes 900000
     * ms.
     */
    private int heartInterval;
    /**
     * Created once in initRequestConfig. Every tick sends a heartbeat, and the tick id is ignored.
     */
    private HeartbeatManager.HeartbeatListener heartbeatListener;

    /**
     * Parsed replies of the 61, 75, 63 and logout steps. Each is replaced when its step's reply is
     * parsed, and set to null when the parser yields null. Later steps and the get*Info readers
     * depend on these fields.
     */
    private EPG61RspforTrueE1 response61;
    private EPG75Rsp response75;
    private EPG63RspforTrueE2 response63;
    private EPG89RspforTrueLoginOut response89;

    /**
     * Loaded only after a successful 75 step. Until then getProperties returns null and
     * setProperties returns 1.
     */
    private Properties portalProperties;

    /**
     * Set only by login(), not by relogin(), so heartbeat errors and heartbeat-triggered re-logins
     * report to the callback of the last login() call.
     */
    LoginCallback loginCallback;
    /**
     * Number of consecutive heartbeat replies with a non-zero ReturnCode. It is reset on a zero
     * code, in startHeartbeat, and when the retries run out.
     */
    int heartbeatCount;
    /**
     * Seconds. Used as the initial heartInterval.
     */
    private static int DEFAULT_HEARTBEAT_INTERVAL = 900;
    /**
     * heartbeatCount starts at 0, so failures 1, 2 and 3 each resend at once (count 0→1→2→3). The
     * 4th consecutive failure finds 3 < 3 false, resets the count and re-runs the login.
     */
    static int MAX_RETRY_COUNT = 3;

    /**
     * Heartbeat config (id 1050), plus one HttpRequest and RequestContext built once and reused
     * for every heartbeat. Only the URL is changed per send.
     */
    private ClientRequest requestConfig;
    private HttpRequest httpRequest;
    private RequestContext httpTask;
    /**
     * Checked only after a successful 75 step. Turning it off does not stop a heartbeat that is
     * already running.
     */
    private boolean heartbeatEnabled = true;


    /**
     * Backed by the "LoginInfo" store. It holds the ssoid written by dispatchLogin and
     * requestEpg75.
     */
    public PreferenceStore preferences =null;

    /**
     * Needs AndroidSDKMgr.context for the preference store, and a ConfigManager entry for 1050,
     * because initRequestConfig dereferences that config without a null check.
     */
    public EpgLoginManager(URL homePageUrl, String sessionSuffix)
    {
        this.homePageUrl = homePageUrl;
        this.sessionSuffix = sessionSuffix;
        this.heartbeatCount = 0;
        this.heartInterval = DEFAULT_HEARTBEAT_INTERVAL;
        preferences=new PreferenceStore(AndroidSDKMgr.context,"LoginInfo");

        initRequestConfig();
    }

    public void setHomePageUrl(URL homePageUrl)
    {
        this.homePageUrl = homePageUrl;
    }

    public void setSessionSuffix(String sessionSuffix)
    {
        this.sessionSuffix = sessionSuffix;
    }

    /**
     * Negative values are clamped, so -5 becomes 0. The new value takes effect only at the next
     * startHeartbeat.
     */
    @Override
    public void setHeartInterval(int value)
    {
        if (value < 0)
        {
            value = 0;
        }
        this.heartInterval = value;
    }

    @Override
    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Keeps the callback for the heartbeat's later error reports and re-logins, then runs the same
     * dispatch as relogin.
     */
    @Override
    public void login(LoginCallback callback)
    {
        this.loginCallback = callback;
        dispatchLogin(callback);
    }

    @Override
    public void relogin(LoginCallback callback)
    {
        dispatchLogin(callback);
    }

    /**
     * Checks the Bundle and picks the entry step of the login chain from TerminalFlag. All results
     * and errors reach the callback asynchronously from the request steps.
     */
    public void dispatchLogin(LoginCallback callback) {
        if (null == bundle) {
            reportError(callback, ErrorCodes.composeCode(1161, 2), "Login bundle is null.");
            return;
        }

        String uniqueID = bundle.getString("UniqueId", "");
        String terminalFlag = bundle.getString(KEY_TERMINAL_FLAG, "");
        String mac = bundle.getString("MAC", "");
        String userID = bundle.getString(KEY_USER_ID, "");
        String password = bundle.getString("Password", "");
        String accessToken = bundle.getString(KEY_ACCESS_TOKEN, "");
        String ssoid = bundle.getString(KEY_SSO_ID, "");
        // Written before any branching, so an empty or missing ssoid in the Bundle replaces a
        // previously stored one with "". requestEpg63 and the heartbeat re-login read this stored
        // value.
        preferences.putString(KEY_SSO_ID, ssoid);
        LogEx.i(TAG, "ssoid:" + ssoid);

        // terminal flags 2, 8 and 1 log in with an access token
        if(StringUtils.isEqual(terminalFlag, "2")
                || StringUtils.isEqual(terminalFlag, "8")
                ||StringUtils.isEqual(terminalFlag, "1")) {

            // Unlike reportError, this calls callback directly, so callback must be non-null on
            // this path.
            if (accessToken.isEmpty()) {
                callback.onError(String.valueOf(ErrorCodes.composeCode(1161, 2)), "accesstoken is invalid.");
                return;
            }
            else {
                // Stops the running heartbeat before the chain starts, so its retries and its own
                // re-login do not run alongside this login. The heartbeat is restarted after a
                // successful 75.
                stopHeartbeat();
                requestEpg63(callback);
            }

        }
        else if (StringUtils.isEqual(terminalFlag, "1"))
        {
            if (uniqueID.isEmpty() || terminalFlag.isEmpty() || mac.isEmpty() || userID.isEmpty()
                    || password.isEmpty()) {
                reportError(callback, ErrorCodes.composeCode(1161, 2), "param has null value");
                return;
            }

            if (null == homePageUrl) {
                LogEx.e(TAG, "HomePage is null");
                reportError(callback, ErrorCodes.composeCode(1161, 101), "HomePage is invalid!");
                return;
            }

            // stop heartbeat
            stopHeartbeat();
            requestEpg61(callback);
        }
        else {
            // Any other flag, including an empty or missing one, is rejected with no request sent.
            callback.onError(String.valueOf(ErrorCodes.composeCode(1161, 2)), "terminalflag is invalid.");
            return;
        }

    }

    @Override
    public void setLoginType(int iLoginType, boolean needs3Des)
    {
        // The arguments are only logged and change no state.
        LogEx.d(TAG, "iLoginType=" + iLoginType);
    }

    @Override
    public void logout(LoginCallback callback)
    {
        requestLogout(callback);
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getEPGIpAddr()
    {
        // Null until a 63 reply has been parsed.
        if (null == response63)
        {
            return null;
        }
        return response63.getEpgip();
    }

    @Override
    public String getEPGPort()
    {
        // Returns 8080 until a successful 63 reply sets the server's port.
        return epgPort;
    }

    /**
     * The session key is the 63 EPG IP plus sessionSuffix. For example, IP "e1" with suffix "_s"
     * looks up "e1_s". A blank IP yields null without touching SessionCache.
     */
    @Override
    public String getEPGSessionId()
    {
        if (null == response63)
        {
            return null;
        }

        String epgIP = response63.getEpgip();
        if ((null == epgIP) || "".equals(epgIP.trim()))
        {
            return null;
        }

        if (null != sessionSuffix)
        {
            epgIP += sessionSuffix;
        }
        return SessionCache.getInstance().getSessionId(epgIP);
    }

    @Override
    public String get60Info(String key)
    {
        return null;
    }

    /**
     * Maps a key to a getter on the 61 bean through reflection. For example, "EncryToken" becomes
     * "accesstoken", then "Accesstoken", so getAccesstoken is called.
     */
    @Override
    public String get61Info(String key)
    {
        if (null == response61)
        {
            return null;
        }
        if(StringUtils.isEqual(key,"EncryToken")){
            key=KEY_ACCESS_TOKEN;
        }

        // Lower-cases the key, then upper-cases its first character, so "ReturnCode" becomes
        // "Returncode". An empty key makes substring(0, 1) throw, and this exception is not caught
        // here.
        String resKey = key.toLowerCase();
        String firstChar = resKey.substring(0, 1);
        String firstCharToUp = firstChar.toUpperCase();
        resKey = resKey.replaceFirst(firstChar, firstCharToUp);

        try
        {
            // getDeclaredMethod finds only methods declared on the bean class itself, not
            // inherited ones, and only the no-argument form.
            Method method = EPG61RspforTrueE1.class.getDeclaredMethod("get" + resKey);
            return (String) method.invoke(response61);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        // The same null comes back whether there is no matching getter, the call failed, or the
        // getter returned null.
        return null;
    }

    @Override
    public String get63Info(String key)
    {
        if (null == response63)
        {
            return null;
        }

        // map alias keys to the response's field names
        if(StringUtils.isEqual(key,"SerIpAddress"))
        {
            key="epgip";
        }
        if(StringUtils.isEqual(key,"SerPort"))
        {
            key="epgport";
        }

        // After the alias step, "SerPort" becomes "epgport", then "Epgport", which calls
        // getEpgport, the same value the 63 step stores in epgPort.
        String resKey = key.toLowerCase();
        String firstChar = resKey.substring(0, 1);
        String firstCharToUp = firstChar.toUpperCase();
        resKey = resKey.replaceFirst(firstChar, firstCharToUp);

        try
        {
            Method method = EPG63RspforTrueE2.class.getDeclaredMethod("get" + resKey);
            return (String) method.invoke(response63);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike get61Info and get63Info, the key is not lower-cased. Only the five listed keys get
     * their first letter raised, so "isUTCTime" calls getIsUTCTime, and any other key such as
     * "StypeUrl" is used as given.
     */
    @Override
    public String get75Info(String key)
    {
        if (null == response75)
        {
            return null;
        }

        if (StringUtils.isEqual(key, "bandwidth")
                || StringUtils.isEqual(key, "blocktitlelevel")
                || StringUtils.isEqual(key, "privatesetting")
                || StringUtils.isEqual(key, "isUTCTime")
                || StringUtils.isEqual(key, "paymode"))
        {
            String firstChar = key.substring(0, 1);
            String firstCharToUp = firstChar.toUpperCase();
            key = key.replaceFirst(firstChar, firstCharToUp);
        }
        Method method = null;
        try
        {
            method = EPG75Rsp.class.getDeclaredMethod("get" + key);
            return (String) method.invoke(response75);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The key is used as given, so "StypeUrl" calls setStypeUrl(String). The change is visible to
     * get75Info and downloadPortalProperties. Returns 1 with no 75 reply, 0 on success and -1 when
     * the setter is missing or fails.
     */
    @Override
    public int set75Info(String key, String value)
    {
        if (null == response75)
        {
            return 1;
        }

        Method method = null;

        try
        {
            method = EPG75Rsp.class.getDeclaredMethod("set" + key, String.class);
            method.invoke(response75, value);
            return 0;
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public String get80Info(String key)
    {
        return null;
    }

    /**
     * Null when no properties have been loaded yet or the key is null or blank.
     */
    @Override
    public String getProperties(String key)
    {
        if (null == portalProperties)
        {
            return null;
        }

        if ((null == key) || "".equals(key.trim()))
        {
            return null;
        }

        return portalProperties.getProperty(key);
    }

    /**
     * Returns 1 before the properties are loaded, -1 for a null key or value, and 0 after storing.
     * The change is kept only in memory.
     */
    @Override
    public int setProperties(String key, String value)
    {
        if (null == portalProperties)
        {
            return 1;
        }

        if ((null == key) || (null == value))
        {
            return -1;
        }

        portalProperties.setProperty(key, value);

        return 0;
    }

    /**
     * Builds the reusable heartbeat task once: timeouts, HTTP method and the response handling
     * that drives the retry and re-login logic.
     */
    private void initRequestConfig()
    {
        final String errorMsg = "heartbeat failed";

        requestConfig = ConfigManager.getInstance().getClientRequest(
                Integer.toString(1050));
        Timeouts timeouts = new Timeouts();
        if (requestConfig.getConnectTimeout() > 0)
        {
            // Config timeouts are in seconds, so 5 becomes 5000 ms. Zero or negative values leave
            // the Timeouts defaults in place.
            timeouts.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
        }
        if (requestConfig.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(requestConfig.getReadTimeout() * 1000);
        }

        // The method name is normalised by substring. "HTTP_POST" becomes "Post", null becomes
        // "Get", and a value containing neither word stays lower-cased, so "put" stays "put".
        String method = requestConfig.getMethod();
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }

        httpRequest = new HttpRequest(method);

        // The handler reads the loginCallback field when each reply arrives, not when it was
        // built, so it follows later login() calls.
        httpTask = new RequestContext(null, timeouts, httpRequest, new HttpCallback()
        {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
                if (null == sentRequest)
                {
                    LogEx.e(TAG, "HttpRequest is null");
                    reportError(loginCallback, ErrorCodes.composeCode(1050, 99), errorMsg);
                    return;
                }
                LogEx.d(TAG, sentRequest.getMethod() + " back");
                if (sentRequest.isCancelled())
                {
                    // Cancelled heartbeats end quietly, with no callback and no change to
                    // heartbeatCount.
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }
                if (null == datarsp)
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");
                    reportError(loginCallback, ErrorCodes.composeCode(1050, 99),
                            sentRequest.getMethod() + " not response!");
                    return;
                }
                // The raw HTTP status is reported as the error code. Transport failures, missing
                // replies and non-200 statuses report an error without counting toward the retry
                // limit.
                if (200 != datarsp.getStatusCode())
                {
                    LogEx.d(TAG, "Http failed on heartbeat!" + datarsp.getStatusCode());
                    reportError(loginCallback, datarsp.getStatusCode(), errorMsg);
                    return;
                }
                Map<String, String> headers = datarsp.getHeaders();
                if (null != headers)
                {
                    String dateValue = headers.get("Date");
                    // The server's Date header is handed to DateSync on every 200 reply that
                    // reaches this point.
                    DateSync.sync(dateValue);
                }
                String content = datarsp.getContentString();
                if ((null == content) || "".equals(content))
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");
                    reportError(loginCallback, ErrorCodes.composeCode(1050, 99),
                            sentRequest.getMethod() + " response empty!");
                    return;
                }

                // Starts at -1, so unparseable JSON or a missing ReturnCode counts as a failed
                // heartbeat and goes through the retry path.
                int returnCode = -1;
                try
                {
                    JSONObject rootObject = new JSONObject(content);
                    returnCode = rootObject.getInt("ReturnCode");
                }
                catch (JSONException e1)
                {
                    LogEx.d(TAG, "60 response can not be parsed!" + content);
                }
                if (0 != returnCode)
                {
                    LogEx.d(TAG, "Heartbeat failed!:" + returnCode);
                    if (heartbeatCount < MAX_RETRY_COUNT)
                    {
                        ++heartbeatCount;
                        sendHeartbeat();
                    }
                    else
                    {
                        heartbeatCount = 0;
                        // A stored ssoid leads to the token-based 63 step, otherwise the
                        // password-based 61 step. Both report to loginCallback.
                        String ssoid = preferences.getString(KEY_SSO_ID, "");
                        if (!StringUtils.isEmpty(ssoid)) {
                            requestEpg63(loginCallback);
                        }
                        else
                            requestEpg61(loginCallback);
                    }
                }
                else
                {
                    heartbeatCount = 0;
                    LogEx.d(TAG, "Heartbeat OK!");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                LogEx.exception(exception);
                reportError(loginCallback, ErrorCodes.composeCode(1050, 103), errorMsg);
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
            }

        });

        // HeartbeatManager calls this on each tick. The tick id is not used, so every tick sends
        // one heartbeat.
        heartbeatListener = new HeartbeatManager.HeartbeatListener()
        {
            @Override
            public void onHeartbeat(String id)
            {
                sendHeartbeat();
            }
        };
    }

    /**
     * Rebuilds the URL from the 1050 template with the 63 EPG IP and epgPort, then sends the
     * shared task. Overlapping sends share one HttpRequest and one RequestContext.
     */
    final void sendHeartbeat()
    {
        String ipAddr = getEPGIpAddr();
        String url = requestConfig.getUrl();
        ipAddr = ipAddr + ":" + epgPort;
        if (url.contains("{ipadd:port}"))
        {
            url = url.replace("{ipadd:port}", ipAddr);
        }
        httpRequest.setUrl(url);
        if (DeviceUtils.isAgentMode())
        {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
            if (null == api)
            {
                // With no agent available the heartbeat is skipped without any error report, and
                // heartbeatCount is unchanged.
                return;
            }
            api.process(requestConfig, httpTask);
        }
        else
        {
            HttpExecutor.getInstance().execute(httpTask);
        }
    }

    /**
     * Password login step. It sends the user id, encrypted password, client id and client secret
     * to config 1161 at the home page host. A return code of 0 continues to 63.
     */
    private void requestEpg61(final LoginCallback callback)
    {
        if (null == bundle)
        {
            return;
        }

        String loginName = bundle.getString(KEY_USER_ID);
        String password = bundle.getString("Password");
        String clientId = bundle.getString(KEY_CLIENT_ID);
        String clientSecret = bundle.getString(KEY_CLIENT_SECRET);

        String deskey = bundle.getString("3DESKey");
        try {
            // The "3DESKey" and "Password" entries must be present. Only
            // UnsupportedEncodingException is caught here, so any other failure in reading or
            // encrypting escapes the method.
            byte[] secret = DesCipher.encrypt(deskey.getBytes(), password.getBytes("ASCII"), "DESede");
            password = ByteEncoder.encode(secret);

        } catch (UnsupportedEncodingException e) {
            LogEx.w(TAG, "Encrypt password failed!" + e.getMessage());
            reportError(callback, ErrorCodes.composeCode(1161, 101), "Encrypt password failed!");
            return;
        }

        // An empty encoded result is treated as an encryption failure, and nothing is sent.
        if (StringUtils.isEmpty(password))
        {
            reportError(callback, ErrorCodes.composeCode(1161, 101), "Encrypt password failed!");
            return;
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(KEY_TRUE_ID, loginName));
        params.add(new BasicNameValuePair(KEY_PASSWORD, password));
        params.add(new BasicNameValuePair(KEY_CLIENT_ID, clientId));
        params.add(new BasicNameValuePair(KEY_CLIENT_SECRET, clientSecret));

        ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                Integer.toString(1161));

        // A missing 1161 config ends the step with only a log line, so the callback never hears
        // back.
        if (requestConfig == null)
        {
            LogEx.e(TAG, "1161 request config not config.");
            return;
        }

        Timeouts timeouts = new Timeouts();
        if (requestConfig.getConnectTimeout() > 0)
        {
            timeouts.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
        }
        if (requestConfig.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(requestConfig.getReadTimeout() * 1000);
        }

        String method = requestConfig.getMethod();
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }

        String url = requestConfig.getUrl();
        if (url.contains("{ipadd:port}"))
        {
            // Uses the home page host and the port from UrlUtils.getPort, so host "h" with port 80
            // gives "h:80".
            url = url.replace("{ipadd:port}", homePageUrl.getHost() + ":" + UrlUtils.getPort(homePageUrl));
        }
        LogEx.i(TAG, "url=" + url);
        HttpRequest loginReq = new HttpRequest(method, url, params);

        HttpCallback httpCallback = new HttpCallback()
        {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
                if (null == sentRequest)
                {
                    LogEx.e(TAG, "HttpRequest is null");
                    reportError(callback, ErrorCodes.composeCode(1161, 99), "Request is null!");
                    return;
                }
                LogEx.d(TAG, sentRequest.getMethod() + " back");
                if (sentRequest.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }
                if (null == datarsp)
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");

                    reportError(callback, ErrorCodes.composeCode(1161, 99),
                            sentRequest.getMethod() + " not response!");
                }
                else if (200 == datarsp.getStatusCode())
                {
                    Map<String, String> headers = datarsp.getHeaders();
                    if (null != headers)
                    {
                        String dateValue = headers.get("Date");
                        DateSync.sync(dateValue);
                    }
                    String content = datarsp.getContentString();
                    LogEx.i(TAG, "content =" + content);
                    if (null == content || "".equals(content))
                    {
                        LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");

                        reportError(callback, ErrorCodes.composeCode(1161, 99),
                                sentRequest.getMethod() + " response empty!");
                    }
                    else
                    {
                        try
                        {
                            // Stored before any check, so even a failed 61 reply can be read
                            // through get61Info.
                            response61 = JsonParser.parse(content,
                                    EPG61RspforTrueE1.class);

                            if (null == response61)
                            {
                                LogEx.d(TAG, "61 failed!" + content);
                                reportError(callback, ErrorCodes.composeCode(1161, 202),
                                        "61 response can not be parsed!");
                                return;
                            }
                            // A non-numeric returncode throws NumberFormatException, which the
                            // catch below reports as the 202 parse error.
                            int returnCode = Integer.parseInt(response61.getReturncode());
                            String ssoid = preferences.getString(KEY_SSO_ID, "");
                            if (0 == returnCode)
                            {
                                requestEpg63(callback);
                            }
                            else if ((50211001 == returnCode)
                                    && (!StringUtils.isEmpty(ssoid)))
                            {
                                requestEpg63(callback);
                            }
                            else
                            {
                                String errMsg = response61.getErrormsg();
                                LogEx.d(TAG, "61 failed!" + content);
                                reportError(callback, returnCode, errMsg);
                            }
                        }
                        catch (Exception e)
                        {
                            LogEx.d(TAG, "61 response can not be parsed!" + content);
                            reportError(callback, ErrorCodes.composeCode(1161, 202),
                                    "61 response can not be parsed!");
                        }
                    }
                }
                else
                {
                    LogEx.e(TAG, "datarsp.getStatusCode()=" + datarsp.getStatusCode());

                    reportError(callback, ErrorCodes.composeCode(1161,
                            datarsp.getStatusCode()), "Request is null!");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                exception.printStackTrace();
                LogEx.e(TAG, "exception occured:" + exception.getMessage());

                LogEx.i(TAG, "Logout failed!");
                LogEx.exception(exception);
                reportError(callback, ErrorCodes.composeCode(1161, 103), "61 exception!");
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
            }
        };

        // The context ties the request to its callback. Agent mode hands it, together with the
        // 1161 config, to the agent, and otherwise HttpExecutor sends it.
        RequestContext task = new RequestContext(null, timeouts, loginReq, httpCallback);

        if (DeviceUtils.isAgentMode())
        {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
            if (null == api)
            {
                return;
            }
            api.process(requestConfig, task);
        }
        else
        {
            HttpExecutor.getInstance().execute(task);
        }
    }

    /**
     * Token login step. It sends the access token, terminal details and stored ssoid to config
     * 1163 at the home page host. On return code 0 it records the EPG port and moves on to 75. The
     * Bundle must be non-null here.
     */
    private void requestEpg63(final LoginCallback callback)
    {
        String accessToken = null;
        String osType = null;

        String terminalFlag = bundle.getString(KEY_TERMINAL_FLAG);
        String ssoId = preferences.getString(KEY_SSO_ID,"");

        // For flags 2, 8 and 1 the token comes from the Bundle, and osType is "32" for flag 1 and
        // "8" for 2 and 8. For any other flag both stay null and are sent as null-valued
        // parameters.
        if((StringUtils.isEqual(terminalFlag, "2"))
                ||(StringUtils.isEqual(terminalFlag, "8"))
                ||(StringUtils.isEqual(terminalFlag, "1"))) {
            accessToken = bundle.getString(KEY_ACCESS_TOKEN);

            if (StringUtils.isEqual(terminalFlag, "1"))
                osType = "32";
            else
                osType = "8";

            // That fixed token value is refused, with no request sent, when no ssoid is stored.
            if (StringUtils.isEqual(accessToken, "88888888") && (StringUtils.isEmpty(ssoId))) {
                LogEx.e(TAG, "mobile pad ssoid is null");
                reportError(callback, ErrorCodes.composeCode(1163, 103)
                        , "ssoid is null!");
                return;
            }
        }

        final String errorMsg = "63 exception!";
        String mac = bundle.getString("MAC");
        String code = bundle.getString("UniqueId");
        String thirdsystype = "1";

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, accessToken));
        params.add(new BasicNameValuePair(KEY_TERMINAL_TYPE, terminalFlag));
        params.add(new BasicNameValuePair(KEY_TERMINAL_OS_TYPE_LC, osType));
        params.add(new BasicNameValuePair(KEY_STB_MAC, mac));
        params.add(new BasicNameValuePair(KEY_STB_CODE, code));
        params.add(new BasicNameValuePair(KEY_THIRD_SYS_TYPE, thirdsystype));
        // The ssoid comes from preferences, so it is the value dispatchLogin stored, or the one a
        // previous 75 step saved.
        params.add(new BasicNameValuePair(KEY_SSO_ID, ssoId));

        // The 1163 config is dereferenced without a null check, so it must exist.
        ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                Integer.toString(1163));
        Timeouts timeouts = new Timeouts();
        if (requestConfig.getConnectTimeout() > 0)
        {
            timeouts.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
        }
        if (requestConfig.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(requestConfig.getReadTimeout() * 1000);
        }
        String method = requestConfig.getMethod();
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }
        String url = requestConfig.getUrl();
        if (url.contains("{ipadd:port}"))
        {
            url = url.replace("{ipadd:port}", homePageUrl.getHost() + ":" + UrlUtils.getPort(homePageUrl));
        }
        LogEx.i(TAG, "url=" + url);
        HttpRequest loginReq = new HttpRequest(method, url, params);

        HttpCallback httpCallback = new HttpCallback()
        {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
                if (null == sentRequest)
                {
                    LogEx.e(TAG, "HttpRequest is null");
                    reportError(callback, ErrorCodes.composeCode(1163, 99), "Request is null!");
                    return;
                }
                LogEx.d(TAG, sentRequest.getMethod() + " back");
                if (sentRequest.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }
                if (null == datarsp)
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");
                    reportError(callback, ErrorCodes.composeCode(1163, 99),
                            sentRequest.getMethod() + " not response!");
                }
                else if (200 == datarsp.getStatusCode())
                {
                    Map<String, String> headers = datarsp.getHeaders();
                    if (null != headers)
                    {
                        String dateValue = headers.get("Date");
                        DateSync.sync(dateValue);
                    }
                    //get the content of http
                    String content = datarsp.getContentString();
                    LogEx.i(TAG, "content =" + content);
                    if (null == content || "".equals(content))
                    {
                        LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");

                        reportError(callback, ErrorCodes.composeCode(1163, 99),
                                sentRequest.getMethod() + " response empty!");
                    }
                    else
                    {
                        try
                        {
                            response63 = JsonParser.parse(content,
                                    EPG63RspforTrueE2.class);
                            if (null == response63)
                            {
                                LogEx.d(TAG, "63 failed!" + content);
                                reportError(callback, ErrorCodes.composeCode(1163, 202),
                                        "63 response can not be parsed!");
                                return;
                            }

                            int returnCode = Integer.parseInt(response63.getReturncode());
                            LogEx.d(TAG, "returnCode=" + returnCode);
                            if (0 == returnCode)
                            {
                                // Set before 75 starts, so the 75 step and later heartbeats see
                                // the server's port instead of 8080.
                                epgPort = response63.getEpgport();
                                requestEpg75(callback);
                            }
                            else
                            {
                                String errMsg = response63.getErrormsg();
                                LogEx.d(TAG, "63 failed!" + content);
                                // A non-zero returncode is passed through as the error code with
                                // the reply's errormsg. The heartbeat is not restarted.
                                reportError(callback, returnCode, errMsg);
                            }
                        }
                        catch (Exception e)
                        {
                            LogEx.d(TAG, "63 response can not be parsed!" + content);
                            reportError(callback, ErrorCodes.composeCode(1163, 202),
                                    "63 response can not be parsed!");
                        }
                    }
                }
                else
                {
                    LogEx.d(TAG, "Http failed on 63!" + datarsp.getStatusCode());

                    reportError(callback, ErrorCodes.composeCode(1163,
                            datarsp.getStatusCode()), "Http failed on 63");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                LogEx.exception(exception);
                reportError(callback, ErrorCodes.composeCode(1163, 103), errorMsg);
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
            }
        };
        RequestContext task = new RequestContext(null, timeouts, loginReq, httpCallback);
        if (DeviceUtils.isAgentMode())
        {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
            if (null == api)
            {
                return;
            }
            api.process(requestConfig, task);
        }
        else
        {
            HttpExecutor.getInstance().execute(task);
        }
    }

    /**
     * Session step. It uses the 63 reply's ssoid and user token at the EPG address from that
     * reply, and on success starts the properties download and the heartbeat.
     */
    private void requestEpg75(final LoginCallback callback)
    {
        final String errorMsg = "75 exception!";
        String ssoid = response63.getSsoid();
        // Persists the ssoid from the 63 reply, replacing the Bundle value, so a heartbeat
        // re-login chooses the 63 path while this value is non-empty.
        preferences.putString(KEY_SSO_ID,ssoid);
        String userToken = response63.getUsertoken();
        String stbID = bundle.getString("UniqueId");
        String authstr = "";
        String emginfo = "";
        //增加iemg=1的逻辑时把authstr和emginfo放进去
        if (StringUtils.isEqual(response63.getIemg(), "1")) {
            authstr = response63.getAuthstr();
            emginfo = response63.getEmginfo();
        }
        String osType = null;
        String terminalFlag = bundle.getString(KEY_TERMINAL_FLAG);
        // Same osType rule as the 63 step: "32" for flag 1, "8" for flags 2 and 8, and null for
        // any other flag.
        if ((StringUtils.isEqual(terminalFlag, "2"))
                || (StringUtils.isEqual(terminalFlag, "8"))
                || (StringUtils.isEqual(terminalFlag, "1"))) {
            if (StringUtils.isEqual(terminalFlag, "1"))
                osType = "32";
            else
                osType = "8";
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(KEY_USER_ID, ssoid));
        params.add(new BasicNameValuePair(KEY_USER_TOKEN, userToken));
        params.add(new BasicNameValuePair(KEY_STB_ID, stbID));
        params.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));
        params.add(new BasicNameValuePair(KEY_TERMINAL_OS_TYPE, osType));
        params.add(new BasicNameValuePair(KEY_AUTH_STR, authstr));
        params.add(new BasicNameValuePair(KEY_EMG_INFO, emginfo));

        // Config 1175 must exist. Unlike the 61 and logout steps there is no null check.
        ClientRequest request = ConfigManager.getInstance().getClientRequest(Integer.toString(1175));
        Timeouts timeouts = new Timeouts();
        if (request.getConnectTimeout() > 0) {
            timeouts.setConnectTimeout(request.getConnectTimeout() * 1000);
        }
        if (request.getReadTimeout() > 0) {
            timeouts.setReadTimeout(request.getReadTimeout() * 1000);
        }
        String method = request.getMethod();
        if (null == method) {
            method = "Get";
        } else {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post")) {
                method = "Post";
            } else if (-1 != method.indexOf("get")) {
                method = "Get";
            }
        }
        String url = request.getUrl();
        if (url.contains("{ipadd:port}")) {
            // The host comes from the 63 reply's epgip and epgport, not from the home page URL.
            url = url.replace("{ipadd:port}", response63.getEpgip() + ":" + response63.getEpgport());
        }
        LogEx.i(TAG, "url=" + url);
        HttpRequest req = new HttpRequest(method, url, params);

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp) {
                if (null == sentRequest) {
                    LogEx.e(TAG, "HttpRequest is null");
                    reportError(callback, ErrorCodes.composeCode(1175, 99), "Request is null!");
                    return;
                }

                LogEx.d(TAG, sentRequest.getMethod() + " back");

                if (sentRequest.isCancelled()) {
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }

                if (null == datarsp) {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");

                    reportError(callback, ErrorCodes.composeCode(1175, 99),
                            sentRequest.getMethod() + " not response!");
                } else if (200 == datarsp.getStatusCode()) {
                    Map<String, String> headers = datarsp.getHeaders();
                    if (null != headers) {
                        String dateValue = headers.get("Date");
                        DateSync.sync(dateValue);
                    }
                    //get the content
                    String content = datarsp.getContentString();
                    LogEx.i(TAG, "content =" + content);
                    if ((null == content) || "".equals(content)) {
                        LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");

                        reportError(callback, ErrorCodes.composeCode(1175, 99),
                                sentRequest.getMethod() + " response empty!");
                    } else {
                        try {

                            response75 = JsonParser.parse(content,
                                    EPG75Rsp.class);

                            if (null == response75) {
                                LogEx.d(TAG, "75 failed!" + content);
                                reportError(callback, ErrorCodes.composeCode(1175, 202),
                                        "75 response can not be parsed!");
                                return;
                            }

                            // This bean's getter is getReturnCode, not getReturncode as on the 61
                            // and 63 beans. A non-numeric value goes to the catch as a 202 parse
                            // error.
                            int returnCode = Integer.parseInt(response75.getReturnCode());
                            if (0 == returnCode) {
                                // Both start together. The heartbeat does not wait for the
                                // properties download, and onStart is signalled only from the
                                // download's success.
                                downloadPortalProperties(callback);

                                if (heartbeatEnabled) {
                                    startHeartbeat();
                                }
                            } else {
                                String errMsg = response75.getErrorMsg();
                                LogEx.d(TAG, "75 failed!" + content);
                                reportError(callback, returnCode, errMsg);
                            }
                        } catch (Exception e) {
                            LogEx.d(TAG, "75 response can not be parsed!" + content);
                            reportError(callback, ErrorCodes.composeCode(1175, 202),
                                    "75 response can not be parsed!");
                        }
                    }
                } else {
                    LogEx.d(TAG, "Http failed on 75!" + datarsp.getStatusCode());

                    reportError(callback, ErrorCodes.composeCode(1175,
                            datarsp.getStatusCode()), "Http failed on 75");
                }
            }

            @Override
            public void onError(Exception exception) {
                LogEx.exception(exception);
                reportError(callback, ErrorCodes.composeCode(1175, 103), errorMsg);
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp) {
            }
        };

        RequestContext task = new RequestContext(null, timeouts, req, httpCallback);

        if (DeviceUtils.isAgentMode()) {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());

            if (null == api) {
                return;
            }
            api.process(request, task);
        } else {
            HttpExecutor.getInstance().execute(task);
        }
    }

    /**
     * Final login step. It fetches the portal properties file named by the 75 reply's StypeUrl
     * from config 1099 at the EPG address, and calls onStart once the file loads.
     */
    private void downloadPortalProperties(final LoginCallback callback)
    {
        if (null == response75)
        {
            return;
        }

        String stypeUrl = response75.getStypeUrl();
        // Only null is rejected. An empty StypeUrl is still substituted and requested.
        if (null == stypeUrl)
        {
            reportError(callback, ErrorCodes.composeCode(1175, 2), "StypeUrl required.");
            return;
        }

        final String errorMsg = "download protal.properteis exception!";
        ClientRequest requestConfig = ConfigManager.getInstance()
                .getClientRequest(Integer.toString(1099));
        Timeouts timeouts = new Timeouts();
        if (requestConfig.getConnectTimeout() > 0)
        {
            timeouts.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
        }
        if (requestConfig.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(requestConfig.getReadTimeout() * 1000);
        }

        String url = requestConfig.getUrl();
        if (url.contains("{ipadd:port}"))
        {
            url = url.replace("{ipadd:port}", response63.getEpgip() + ":" + response63.getEpgport());
        }

        // Always a GET, whatever method the 1099 config names.
        HttpRequest getProtalRequest = new HttpRequest("Get");
        // With the template "{ipadd:port}/{frame}", EPG "e:p" and StypeUrl "s", direct mode
        // requests "e:p/s". Agent mode keeps "{frame}" in the URL and passes "s" as a form
        // parameter named "{frame}".
        if (-1 != url.indexOf("{frame}"))
        {
            if (DeviceUtils.isAgentMode())
            {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("{frame}", stypeUrl));
                getProtalRequest.setFormParams(params);
            }
            else
            {
                url = url.replace("{frame}", stypeUrl);
            }
        }
        getProtalRequest.setUrl(url);

        HttpCallback httpCallback = new HttpCallback()
        {

            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
                if (null == sentRequest)
                {
                    LogEx.e(TAG, "HttpRequest is null");
                    reportError(callback, ErrorCodes.composeCode(1099, 99), "Request is null!");
                    return;
                }

                LogEx.d(TAG, sentRequest.getMethod() + " back");

                if (sentRequest.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }

                if (null == datarsp)
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");
                    reportError(callback,
                            ErrorCodes.composeCode(1099, 99), sentRequest.getMethod() + " not response!");
                    return;
                }

                if (200 == datarsp.getStatusCode())
                {
                    Map<String, String> headers = datarsp.getHeaders();
                    if (null != headers)
                    {
                        String dateValue = headers.get("Date");
                        DateSync.sync(dateValue);
                    }
                    String content = datarsp.getContentString();
                    if ((null == content) || "".equals(content))
                    {
                        LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");

                        reportError(callback, ErrorCodes.composeCode(1099, 99),
                                sentRequest.getMethod() + " response empty!");
                    }
                    else
                    {
                        // A fresh Properties replaces the old set before loading, so a failed load
                        // leaves a partly filled set rather than the previous one.
                        portalProperties = new Properties();
                        try
                        {
                            // getBytes uses the platform default charset, while
                            // Properties.load(InputStream) reads bytes as ISO-8859-1, so non-ASCII
                            // values can change between the two.
                            portalProperties.load(new ByteArrayInputStream(content.getBytes()));

                            if (null != callback)
                            {
                                // onStart is the only success signal of the whole login chain, and
                                // it fires only when the file has loaded.
                                callback.onStart();
                            }
                        }
                        catch (IOException e)
                        {
                            LogEx.d(TAG, "Load portal.properteis failed! " + sentRequest.getMethod());

                            reportError(callback,
                                    ErrorCodes.composeCode(1099, 103), sentRequest.getMethod() + " response error!");
                        }
                    }
                }
                else
                {
                    LogEx.d(TAG, "Http failed on download portal.properties!"
                            + datarsp.getStatusCode());
                    reportError(callback, ErrorCodes.composeCode(1099,
                            datarsp.getStatusCode()), "Http failed on download portal.properties!");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                LogEx.exception(exception);
                reportError(callback, ErrorCodes.composeCode(1099, 103), errorMsg);
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
            }
        };

        RequestContext task = new RequestContext(null, timeouts, getProtalRequest,
                httpCallback);
        if (DeviceUtils.isAgentMode())
        {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
            if (null == api)
            {
                return;
            }
            api.process(requestConfig, task);
        }
        else
        {
            HttpExecutor.getInstance().execute(task);
        }
    }

    /**
     * Sends the UniqueId as deviceid to config 1089 at the EPG address. Without a Bundle or a 63
     * reply it returns with no callback.
     */
    private void requestLogout(final LoginCallback callback)
    {

        if (null == bundle)
        {
            return;
        }

        if (response63 == null)
        {
            return;
        }

        String code = bundle.getString("UniqueId");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(KEY_DEVICE_ID, code));

        ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                Integer.toString(1089));

        // A missing 1089 config ends the logout with only a log line.
        if (requestConfig == null)
        {
            LogEx.e(TAG, "1089 request config not config.");
            return;
        }

        Timeouts timeouts = new Timeouts();
        if (requestConfig.getConnectTimeout() > 0)
        {
            timeouts.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
        }
        if (requestConfig.getReadTimeout() > 0)
        {
            timeouts.setReadTimeout(requestConfig.getReadTimeout() * 1000);
        }

        String method = requestConfig.getMethod();
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }

        String url = requestConfig.getUrl();
        if (url.contains("{ipadd:port}"))
        {
            url = url.replace("{ipadd:port}", response63.getEpgip() + ":" + response63.getEpgport());
        }
        LogEx.i(TAG, "url=" + url);
        HttpRequest loginoutReq = new HttpRequest(method, url, params);

        HttpCallback httpCallback = new HttpCallback()
        {
            @Override
            public void onResponse(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
                if (null == sentRequest)
                {
                    // A null request is only logged, and the callback is not told.
                    LogEx.e(TAG, "HttpRequest is null");
                    return;
                }
                LogEx.d(TAG, sentRequest.getMethod() + " back");
                if (sentRequest.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:" + sentRequest);
                    return;
                }
                if (null == datarsp)
                {
                    LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " not response!");
                    reportError(callback, ErrorCodes.composeCode(1089, 99), "Logout failed!");
                }
                else if (200 == datarsp.getStatusCode())
                {
                    Map<String, String> headers = datarsp.getHeaders();
                    if (null != headers)
                    {
                        String dateValue = headers.get("Date");
                        DateSync.sync(dateValue);
                    }
                    String content = datarsp.getContentString();
                    if (null == content || "".equals(content))
                    {
                        LogEx.d(TAG, "HomePage " + sentRequest.getMethod() + " response empty!");
                        reportError(callback, ErrorCodes.composeCode(1089, 99), "Logout failed!");
                    }
                    else
                    {
                        try
                        {
                            response89 = JsonParser.parse(content, EPG89RspforTrueLoginOut.class);

                            if (null == response89)
                            {
                                LogEx.d(TAG, "89 failed!" + content);
                                reportError(callback, ErrorCodes.composeCode(1089, 202), "Logout failed!");
                                return;
                            }
                            // onSuccess receives the reply's returncode and errormsg whether or
                            // not the code is 0, so callers must inspect the code themselves.
                            if (null != callback)
                            {
                                callback.onSuccess(response89.getReturncode(), response89.getErrormsg());
                            }
                            int returnCode = Integer.parseInt(response89.getReturncode());

                            if (0 == returnCode)
                            {
                                LogEx.d(TAG, "89 loginout succeed!");
                            }
                            else
                            {
                                String errMsg = response61.getErrormsg();
                                LogEx.d(TAG, "89 failed!" + errMsg);
                            }
                        }
                        catch (Exception e)
                        {
                            // Parse failures during logout are only logged, and no error reaches
                            // the callback.
                            LogEx.d(TAG, "89 response can not be parsed!" + content);
                        }
                    }
                }
                else
                {
                    reportError(callback, ErrorCodes.composeCode(1089, datarsp.getStatusCode()), "Logout failed!");
                }
            }

            @Override
            public void onError(Exception exception)
            {
                exception.printStackTrace();
                LogEx.e(TAG, "exception occured:" + exception.getMessage());
                LogEx.i(TAG, "Logout failed!");
                LogEx.exception(exception);
                reportError(callback, ErrorCodes.composeCode(1089, 103), "Logout failed!");
            }

            @Override
            public void onComplete(HttpRequest sentRequest, HttpResponse2 datarsp)
            {
            }
        };

        RequestContext task = new RequestContext(null, timeouts, loginoutReq, httpCallback);

        if (DeviceUtils.isAgentMode())
        {
            AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
            if (null == api)
            {
                return;
            }
            api.process(requestConfig, task);
        }
        else
        {
            HttpExecutor.getInstance().execute(task);
        }
    }

    /**
     * Resets the failure count and passes the interval in milliseconds to both timing arguments of
     * start. For example, 900 s gives 900000. The returned id is kept for stopHeartbeat.
     */
    private void startHeartbeat()
    {
        heartbeatCount = 0;
        heartbeatId = HeartbeatManager.getInstance().start(heartInterval * 1000, heartInterval * 1000, heartbeatListener);
        LogEx.i(TAG, "startHeartbeat! mHeartbeatID =" + heartbeatId);
    }

    /**
     * Stops the schedule whose id was last returned by start. Before the first start that id is
     * null.
     */
    final void stopHeartbeat()
    {
        LogEx.i(TAG, "stopHeartbeat! mHeartbeatID =" + heartbeatId);
        HeartbeatManager.getInstance().stop(heartbeatId);
    }

    /**
     * Converts the numeric code to its decimal string. With a null callback the error is dropped.
     */
    private void reportError(final LoginCallback callback, long errorCode, String errorInfo)
    {
        if (null != callback)
        {
            callback.onError(String.valueOf(errorCode), errorInfo);
        }
    }

    /**
     * Sends one heartbeat outside the schedule. It shares the task and the failure counter with
     * the scheduled ones, so its failures count toward the retry limit too.
     */
    @Override
    public void doHeartbeat() {
        LogEx.i(TAG,"sendHeartBeatRequest");
        sendHeartbeat();
    }

    /**
     * Read only when a 75 reply succeeds. It does not start or stop a heartbeat by itself.
     */
    public void setHeartbeatEnabled(boolean enabled) {
        heartbeatEnabled = enabled;
    }
}
