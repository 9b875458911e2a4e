/*
 * Runs a chained, callback-driven IPTV login against a linkage server and then an EPG server,
 * keeps the session alive with periodic heartbeats, and exposes the parsed responses to callers.
 * startLogin chooses one of two chains. The action chain sends the 61 request and then the 63
 * authenticator request; the other chain sends a single user-token request. Both continue into the
 * 80 request, the 75 request and finally the portal properties download, and each step is launched
 * from the previous step's HTTP callback. Each parsed response is kept in a field that later steps
 * and the get…Info accessors read, so those accessors return null until their step has run. Each
 * request takes its timeouts, method and URL template from ConfigManager by a numeric id, and goes
 * either to a device agent or to the shared HttpExecutor.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import android.os.Bundle;

import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.crypto.util.ByteEncoder;
import com.talletia.crypto.cipher.DesCipher;
import com.talletia.iptvclient.android.androidsdk.common.HeartbeatManager;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.common.UrlUtils;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG80Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LINKAGE61Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LINKAGE63Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LINKAGEUserTokenRsp;
import com.talletia.iptvclient.android.androidsdk.operation.response.DateSync;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds one login session: the bundle of device parameters, the server address, each stage's
 * parsed response and the heartbeat handle. All of them are overwritten by each new login or
 * relogin.
 */
public class TelecomLoginManager implements LoginService
{
     private static final String TAG = "JsTelecomLogin";

     /**
      * Form parameter names sent in the request bodies; several of them (UserID, TerminalFlag,
      * transactionID) are also used as keys into loginBundle for the values read from it.
      */
     private static final String KEY_TRANSACTION_ID = "transactionID";

     private static final String KEY_USER_ID = "UserID";

     private static final String KEY_ACTION = "Action";

     private static final String KEY_USER_IP = "UserIP";

     private static final String KEY_ACCOUNT_TYPE = "AccountType";

     private static final String KEY_TERMINAL_FLAG = "TerminalFlag";

     private static final String KEY_TERMINAL_OS_TYPE = "TerminalOsType";

     private static final String KEY_AUTHENTICATOR = "Authenticator";

     private static final String KEY_USER_TOKEN = "UserToken";

     private static final String KEY_STB_ID = "STBID";

     private static final String KEY_AUTH_STR = "AuthStr";

     private static final String KEY_EMG_INFO = "EmgInfo";

     /**
      * Supplies the random leading field of each authenticator string built by buildAuthenticator.
      */
     private static final SecureRandom RANDOM = new SecureRandom();

     /**
      * Heartbeat period in seconds, used until setHeartInterval changes it; startHeartbeat
      * multiplies it by 1000, so 900 becomes 900000 ms.
      */
     private static int DEFAULT_HEART_INTERVAL = 900; // 15min

     static int MAX_RETRY = 3;

     /**
      * Device and account parameters read by every request (UserID, TerminalFlag, charset, MAC,
      * IPAddress and others); startLogin refuses to run while this is null.
      */
     private Bundle loginBundle;

     /**
      * Linkage server whose host and port replace the {ipadd:port} placeholder in the 61, 63 and
      * user-token URLs; the EPG-side requests use the EPG address from the responses instead.
      */
     private URL serverUrl;

     /**
      * Appended to the EPG domain to form the SessionCache lookup key in getEPGSessionId; when
      * null, the domain alone is the key.
      */
     private String serviceSuffix;

     /**
      * Port used in every EPG-side URL; it starts as 8080 and is replaced by the port from a
      * successful 63 or user-token response.
      */
     private String epgPort = "8080";

     /**
      * Configuration of the heartbeat request (id 1050), read once in initRequests; its URL
      * template is resolved again before each beat.
      */
     private ClientRequest requestConfig;

     /**
      * The heartbeat HttpRequest and its RequestContext are built once in initRequests and reused
      * for every beat; only the URL is reset before each send.
      */
     private HttpRequest httpRequest;

     private RequestContext httpTask;

     /**
      * Seconds between heartbeats; never negative, because setHeartInterval clamps any value below
      * zero to 0.
      */
     private int heartInterval;

     /**
      * Handle returned by HeartbeatManager.start and later passed to stop; null until the first
      * heartbeat has started.
      */
     private String heartbeatId;

     /**
      * Key/value pairs parsed from the portal properties file at the end of login; null until that
      * download succeeds, a case that getProperties reports as null and setProperties as 1.
      */
     private Properties portalProperties;

     /**
      * Parsed stage responses. The user-token path fills linkageUserTokenRsp, the action path
      * fills linkage61Rsp and linkage63Rsp, and both paths fill epg80Rsp and epg75Rsp. Each field
      * is assigned as soon as parsing returns, so a response with a failing result code still
      * replaces the previous object.
      */
     private LINKAGEUserTokenRsp linkageUserTokenRsp;

     private LINKAGE63Rsp linkage63Rsp;

     private LINKAGE61Rsp linkage61Rsp;

     private EPG80Rsp epg80Rsp;

     private EPG75Rsp epg75Rsp;

     /**
      * Reset to 0 in the constructor and by each startHeartbeat.
      */
     int heartbeatCount;

     /**
      * Set only by login; relogin and logout pass their callbacks straight through without storing
      * them.
      */
     LoginCallback loginCallback;

     /**
      * Calls sendHeartbeatRequest on each tick from HeartbeatManager; created in initRequests.
      */
     private HeartbeatManager.HeartbeatListener heartbeatListener;

     /**
      * Chooses the login chain and which linkage response the EPG and token getters read; it must
      * be set before login, since startLogin branches on it.
      */
     private boolean useUserToken = false;

     /**
      * When false, a successful 75 response does not start heartbeats.
      */
     private boolean heartbeatEnabled = true;

     /**
      * Builds the heartbeat request right away, so ConfigManager must already hold request config
      * 1050 when the constructor runs.
      */
     public TelecomLoginManager(URL serverUrl, String serviceSuffix)
     {
          this.serverUrl = serverUrl;
          this.serviceSuffix = serviceSuffix;
          this.heartbeatCount = 0;
          this.heartInterval = DEFAULT_HEART_INTERVAL;

          initRequests();
     }

     /**
      * Affects only requests built after the change; a request already built keeps the URL it
      * resolved.
      */
     public void setServerUrl(URL serverUrl)
     {
          this.serverUrl = serverUrl;
     }

     public void setServiceSuffix(String serviceSuffix)
     {
          this.serviceSuffix = serviceSuffix;
     }

     /**
      * Only logs the type; neither argument changes any state here.
      */
     @Override
     public void setLoginType(int iLoginType, boolean needs3Des)
     {

          LogEx.d(TAG, "iLoginType=" + iLoginType);

     }

     /**
      * Negative values are clamped to 0. The new value takes effect at the next startHeartbeat,
      * because a running heartbeat was given its own copy of the interval when it started.
      */
     @Override
     public void setHeartInterval(int second)
     {
          if (second < 0)
               second = 0;

          this.heartInterval = second;
     }

     @Override
     public void setBundle(Bundle bundle)
     {
          this.loginBundle = bundle;
     }

     /**
      * Stores the callback and starts the chain; the callback later receives onStart once the
      * portal properties load, or onError if a step fails.
      */
     @Override
     public void login(LoginCallback callback)
     {
          this.loginCallback = callback;
          startLogin(callback);
     }

     /**
      * Runs the same chain as login with the given callback, which is not stored in loginCallback.
      */
     @Override
     public void relogin(LoginCallback callback)
     {
          startLogin(callback);
     }

     /**
      * Sends the 61 request with Action=Logout; its callbacks report through onSuccess on both the
      * response path and the exception path. With no bundle, it returns without any callback.
      */
     @Override
     public void logout(LoginCallback callback)
     {
          sendAction("Logout", callback);
     }

     @Override
     public void cancel()
     {

     }

     /**
      * Prefers the server address from the 80 response. Before that step has produced a response,
      * it falls back to the EPG domain of the linkage response for the current mode, and returns
      * null when that is missing too.
      */
     @Override
     public String getEPGIpAddr()
     {
          if (useUserToken) {
               if (null == this.epg80Rsp) {
                    if (null == this.linkageUserTokenRsp) {
                         return null;
                    }
                    return this.linkageUserTokenRsp.getEPGDomain();
               }
               return this.epg80Rsp.getSeripaddress();
          } else {
               if (null == this.epg80Rsp) {
                    if (null == this.linkage63Rsp) {
                         return null;

                    }
                    return this.linkage63Rsp.getEPGDomain();
               }
               return this.epg80Rsp.getSeripaddress();
          }
     }

     @Override
     public String getEPGPort()
     {
          return epgPort;
     }

     /**
      * Builds the SessionCache key from the EPG domain of the current mode's linkage response plus
      * serviceSuffix; for example, domain "epg.example:8080" with suffix "/iptv" looks up
      * "epg.example:8080/iptv". A missing response or a blank domain returns null without touching
      * the cache.
      */
     @Override
     public String getEPGSessionId()
     {
          String url = "";

          if (useUserToken) {
               if (null == this.linkageUserTokenRsp) {
                    return null;
               }
               url = this.linkageUserTokenRsp.getEPGDomain();
          } else {
               if (null == this.linkage63Rsp) {
                    return null;
               }
               url = this.linkage63Rsp.getEPGDomain();
          }

          if (null == url || "".equals(url.trim())) {
               return null;
          }

          if (null != this.serviceSuffix) {
               url += this.serviceSuffix;
          }

          return SessionCache.getInstance().getSessionId(url);
     }


     /**
      * No 60 stage exists in this class, so this always returns null.
      */
     @Override
     public String get60Info(String key)
     {
          return null;
     }

     /**
      * Looks up a getter on the 61 response by reflection, appending key exactly as given without
      * changing its case, so "EncryToken" calls getEncryToken. Returns null in user-token mode,
      * before a 61 response exists, or when the getter is missing or throws.
      */
     @Override
     public String get61Info(String key)
     {
          try {
               Method method = null;
               if (useUserToken) {
                    return null;
               }
               if (null == this.linkage61Rsp) {
                    return null;
               }
               method = LINKAGE61Rsp.class.getDeclaredMethod("get" + key);

               return (String) method.invoke(this.linkage61Rsp);
          } catch (NoSuchMethodException e) {
               e.printStackTrace();
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
          } catch (IllegalAccessException e) {
               e.printStackTrace();
          } catch (InvocationTargetException e) {
               e.printStackTrace();
          }
          return null;
     }

     /**
      * Capitalizes only the first letter of key before looking up the getter, so "userToken" calls
      * getUserToken. In user-token mode the same lookup runs against the user-token response
      * instead of the 63 response.
      */
     @Override
     public String get63Info(String key)
     {
          try {
               String tmpKey = null;
               Method method = null;

               if (useUserToken) {
                    if (null == this.linkageUserTokenRsp) {
                         return null;
                    }
                    tmpKey = key.substring(0, 1).toUpperCase() + key.substring(1);

                    method = LINKAGEUserTokenRsp.class.getDeclaredMethod("get" + tmpKey);

                    return (String) method.invoke(this.linkageUserTokenRsp);
               }

               if (null == this.linkage63Rsp) {
                    return null;
               }

               tmpKey = key.substring(0, 1).toUpperCase() + key.substring(1);

               method = LINKAGE63Rsp.class.getDeclaredMethod("get" + tmpKey);

               return (String) method.invoke(this.linkage63Rsp);
          } catch (NoSuchMethodException e) {
               e.printStackTrace();
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
          } catch (IllegalAccessException e) {
               e.printStackTrace();
          } catch (InvocationTargetException e) {
               e.printStackTrace();
          }

          return null;
     }

     /**
      * Writes a value into the stored 75 response through its single-String setter named "set" +
      * key, with key used as given. Returns 1 when no 75 response is held, 0 after the setter
      * runs, and -1 when no such setter exists or it throws.
      */
     @Override
     public int set75Info(String key, String value)
     {
          if (null == this.epg75Rsp) {
               return 1;
          }

          try {
               Method method = null;

               method = EPG75Rsp.class.getDeclaredMethod("set" + key, String.class);

               method.invoke(this.epg75Rsp, value);

               return 0;
          } catch (NoSuchMethodException e) {
               e.printStackTrace();
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
          } catch (IllegalAccessException e) {
               e.printStackTrace();
          } catch (InvocationTargetException e) {
               e.printStackTrace();
          }
          return -1;
     }

     /**
      * Reads a String property of the stored 75 response by reflection after capitalizing the
      * first letter of key; returns null before the 75 step has stored a response, or when the
      * getter is missing or fails.
      */
     @Override
     public String get75Info(String key)
     {
          try {
               String tmpKey = null;

               if (null == this.epg75Rsp) {
                    return null;
               }
               // For these five keys the first character is uppercased here, and the next step
               // capitalizes the first character again. For example, "paymode" becomes "Paymode"
               // and the getter called is getPaymode.
               if (StringUtils.isEqual(key, "bandwidth")
                       || StringUtils.isEqual(key, "blocktitlelevel")
                       || StringUtils.isEqual(key, "privatesetting")
                       || StringUtils.isEqual(key, "isUTCTime")
                       || StringUtils.isEqual(key, "paymode")) {
                    key = key.replaceFirst(key.substring(0, 1),
                            key.substring(0, 1).toUpperCase());
               }

               tmpKey = key.substring(0, 1).toUpperCase() + key.substring(1);

               Method method = EPG75Rsp.class.getDeclaredMethod("get" + tmpKey);

               return (String) method.invoke(this.epg75Rsp);
          } catch (NoSuchMethodException e) {
               e.printStackTrace();
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
          } catch (IllegalAccessException e) {
               e.printStackTrace();
          } catch (InvocationTargetException e) {
               e.printStackTrace();
          }

          return null;
     }

     /**
      * Changes only the in-memory properties loaded at login. Returns 1 before they exist, -1 for
      * a null key or value, and 0 once the value is stored.
      */
     @Override
     public int setProperties(String key, String value)
     {
          if (null == this.portalProperties) {
               return 1;
          }

          if (null == key || null == value) {
               return -1;
          }

          this.portalProperties.setProperty(key, value);

          return 0;
     }

     /**
      * Returns null before the properties download, for a null or blank key, or when the key is
      * absent from the file.
      */
     @Override
     public String getProperties(String key)
     {
          if (null == this.portalProperties) {
               return null;
          }

          if (null == key || "".equals(key.trim())) {
               return null;
          }

          return this.portalProperties.getProperty(key);
     }

     /**
      * Resets the beat counter and registers heartbeatListener, passing heartInterval in
      * milliseconds for both timing arguments. The new handle replaces heartbeatId, so only the
      * latest registration can be stopped through this object.
      */
     private void startHeartbeat()
     {
          this.heartbeatCount = 0;

          this.heartbeatId = HeartbeatManager.getInstance().start(heartInterval * 1000,
                  heartInterval * 1000, heartbeatListener);
          LogEx.i(TAG, "startHeartbeat! mHeartbeatID =" + this.heartbeatId);
     }

     /**
      * Called at the start of every login so that the previous session's beats are stopped before
      * a new chain begins; stop receives null if no heartbeat has started yet.
      */
     final void stopHeartbeat()
     {
          LogEx.i(TAG, "stopHeartbeat! mHeartbeatID =" + this.heartbeatId);
          HeartbeatManager.getInstance().stop(this.heartbeatId);
     }

     /**
      * Sends one beat immediately, outside the HeartbeatManager schedule.
      */
     @Override
     public void doHeartbeat()
     {
          LogEx.i(TAG, "sendHeartBeatRequest");
          sendHeartbeatRequest();
     }

     /**
      * Builds the heartbeat request objects once: timeouts from config 1050, a normalized HTTP
      * method, and a RequestContext whose responses go to HeartbeatCallback.
      */
     private void initRequests()
     {
          this.requestConfig = ConfigManager.getInstance().getClientRequest(Integer.toString(1050));

          Timeouts timeoutsConfig = new Timeouts();
          // Config timeouts are in seconds and are converted to milliseconds, so 10 becomes 10000
          // ms. A value of 0 or below leaves the Timeouts default in place.
          if (this.requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(this.requestConfig.getConnectTimeout() * 1000);
          }

          if (this.requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(this.requestConfig.getReadTimeout() * 1000);
          }

          // Normalizes the configured method. Any value containing "post" in any case becomes
          // "Post"; otherwise any value containing "get" becomes "Get"; null becomes "Get";
          // anything else is passed on lowercased, so "PUT" reaches HttpRequest as "put".
          String method = this.requestConfig.getMethod();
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

          this.httpRequest = new HttpRequest(method);
          this.httpTask = new RequestContext(null, timeoutsConfig, this.httpRequest,
                  new HeartbeatCallback(this));
          this.heartbeatListener = new HeartbeatManager.HeartbeatListener()
          {
               @Override
               public void onHeartbeat(String heartbeatID)
               {
                    sendHeartbeatRequest();
               }
          };
     }

     /**
      * Resolves the heartbeat URL again on each beat from the current EPG address and port, so a
      * relogin that changes them takes effect at the next beat without rebuilding the request.
      */
     final void sendHeartbeatRequest()
     {
          String ipAddr = getEPGIpAddr();
          String httpUrl = this.requestConfig.getUrl();
          // Before any login response exists, getEPGIpAddr returns null and the address becomes
          // the text "null:8080".
          String remoteAddr = ipAddr + ":" + this.epgPort;

          if (httpUrl.contains("{ipadd:port}")) {
               httpUrl = httpUrl.replace("{ipadd:port}", remoteAddr);
          }
          this.httpRequest.setUrl(httpUrl);

          // In agent mode the request goes to the agent for the configured device type instead of
          // the executor; when no agent can be created, the beat is skipped without any callback.
          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(this.requestConfig, this.httpTask);
          } else {
               HttpExecutor.getInstance().execute(this.httpTask);
          }
     }

     /**
      * Entry point shared by login and relogin. It rejects a missing bundle with sub-code 2 under
      * id 1161, stops any running heartbeat, then picks the chain according to useUserToken.
      */
     public void startLogin(LoginCallback callback)
     {
          if (null == this.loginBundle) {
               reportError(callback, ErrorCodes.composeCode(1161, 2),
                       "Login bundle is null.");
               return;
          }
          stopHeartbeat();

          if (useUserToken) {
               loginWithUserToken(callback);
          } else {
               sendAction("Login", callback);
          }
     }

     /**
      * Null-safe wrapper that turns the numeric code into the String form LoginCallback expects.
      */
     private void reportError(LoginCallback callback, long errorCode, String errorInfo)
     {
          if (null != callback) {
               callback.onError(String.valueOf(errorCode), errorInfo);
          }
     }

     /**
      * Single-request alternative to the 61 and 63 steps. The authenticator is built from the
      * bundle's "encryptToken" and "authcode" values instead of a 61 response and "Password", and
      * a zero result continues straight to the 80 request.
      */
     private void loginWithUserToken(final LoginCallback callback)
     {
          final String UNIQUE_ID_KEY = "UniqueId";

          String stbId, terminalFlag, transactionID, charset, ip, mac, userID, pwd, encryToken;
          stbId = terminalFlag = transactionID = ip = mac = pwd = encryToken = null;

          stbId = this.loginBundle.getString(UNIQUE_ID_KEY);
          terminalFlag = this.loginBundle.getString(KEY_TERMINAL_FLAG);
          transactionID = this.loginBundle.getString(KEY_TRANSACTION_ID);
          charset = this.loginBundle.getString("charset");
          ip = this.loginBundle.getString("IPAddress");
          mac = this.loginBundle.getString("MAC");
          userID = this.loginBundle.getString(KEY_USER_ID);

          pwd = this.loginBundle.getString("authcode");
          encryToken = this.loginBundle.getString("encryptToken");

          String authenticator = buildAuthenticator(encryToken, userID, stbId, ip, mac, pwd);
          // When a callback is present, an encryption failure ends the flow with sub-code 2 under
          // id 1214.
          if (null == authenticator) {
               LogEx.d(TAG, "3DES failed!");
               if (null != callback) {
                    callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 2)),
                            "3DES failed!");
                    return;
               }
          }

          // Form parameters for the user-token request; these are the same four names the 63 step
          // sends.
          List<NameValuePair> list = new ArrayList<NameValuePair>();
          list.add(new BasicNameValuePair(KEY_USER_ID, userID));
          list.add(new BasicNameValuePair(KEY_AUTHENTICATOR, authenticator));
          list.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));
          list.add(new BasicNameValuePair(KEY_TRANSACTION_ID, transactionID));

          // Request config 1214 supplies the timeouts, the method and the URL template for this
          // step.
          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1214));
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String method = requestConfig.getMethod();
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

          String url = requestConfig.getUrl();
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", serverUrl.getHost() + ":" + UrlUtils.getPort(serverUrl));
          }

          LogEx.i(TAG, "url=" + url);

          HttpRequest httpRequest = new HttpRequest(method, url, list);
          // The bundle charset is sent as a request header and is applied again when the response
          // body is decoded.
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("charset", charset);
          httpRequest.setHeaders(headers);
          // onComplete is empty, so all result handling for this step happens in onError and
          // onResponse.
          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    LogEx.exception(e);
                    // Sub-codes used in this file: 103 for transport exceptions; 99 for a null
                    // request, a null response or an empty body; 202 for content that cannot be
                    // parsed or used; 2 for a failed precondition; and the HTTP status for non-200
                    // replies.
                    if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 103)), "configUserToken exception!");
                    }
               }

               @Override
               public void onResponse(HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 99)), "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    // A cancelled request ends silently, without any callback.
                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.d(TAG, "HomePage " + request.getMethod() + " not response!");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 99)), request.getMethod() + " not response!");
                         }
                         return;
                    }
                    // Only status 200 is parsed; any other status is reported under id 1214 with
                    // the HTTP status as the sub-code, for example 404.
                    if (200 == response.getStatusCode()) {
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              // The server's Date header is passed to DateSync on each 200
                              // response.
                              DateSync.sync(headers.get("Date"));
                         }
                         response.setCharset(charset);
                         String content = response.getContentString();
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 99)),
                                           request.getMethod() + " response empty!");
                              }
                              return;
                         }


                         try {
                              linkageUserTokenRsp = JsonParser
                                      .parse(content, LINKAGEUserTokenRsp.class);
                              if (null == linkageUserTokenRsp) {
                                   LogEx.d(TAG, "linkageUserTokenRsp failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 202)),
                                                "63 response can not be parsed!");
                                   }
                                   return;
                              }
                              // A non-numeric result makes parseInt throw, which the catch below
                              // reports as a parse failure with sub-code 202. A non-zero number is
                              // passed to the caller as the error code, together with the server's
                              // description.
                              int result = Integer.parseInt(linkageUserTokenRsp.getResult());
                              if (0 == result) {
                                   // The port from this response replaces epgPort before
                                   // requestEpg80 builds its URL, so these two lines must stay in
                                   // this order.
                                   epgPort = linkageUserTokenRsp.getEPGPort();
                                   requestEpg80(callback);
                              } else {
                                   String desc = linkageUserTokenRsp.getDescription();
                                   LogEx.d(TAG, "linkageUserTokenRsp failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(result), desc);
                                   }
                              }

                              return;
                         } catch (Exception e) {
                              LogEx.d(TAG, "63 response can not be parsed!" + content);
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1214, 202)),
                                           "63 response can not be parsed!");
                              }
                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on linkageUserTokenRsp!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1214, response.getStatusCode())),
                                      "Http failed on linkageUserTokenRsp");
                         }
                         return;
                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });

          // Same dispatch rule as the heartbeat: the agent in agent mode, otherwise the shared
          // executor; a null agent drops the request.
          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     /**
      * Sends the 61 request carrying the given Action value. "Login" continues to the 63 step on
      * success, while "Logout" ends at the first response. It returns silently, without any
      * callback, when the bundle or request config 1261 is missing.
      */
     private void sendAction(final String action, final LoginCallback callback)
     {

          if (null == this.loginBundle) {
               return;
          }

          String terminalFlag, userID, transactionID, charset;
          terminalFlag = userID = transactionID = null;

          terminalFlag = this.loginBundle.getString(KEY_TERMINAL_FLAG);
          userID = this.loginBundle.getString(KEY_USER_ID);
          transactionID = this.loginBundle.getString(KEY_TRANSACTION_ID);
          charset = this.loginBundle.getString("charset");

          // Action carries "Login" or "Logout" alongside the same identity fields the other
          // linkage requests send.
          List<NameValuePair> list = new ArrayList<NameValuePair>();
          list.add(new BasicNameValuePair(KEY_USER_ID, userID));
          list.add(new BasicNameValuePair(KEY_ACTION, action));
          list.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));
          list.add(new BasicNameValuePair(KEY_TRANSACTION_ID, transactionID));

          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1261));

          if (requestConfig == null) {
               LogEx.e(TAG, "1061 request config not config.");
               return;
          }


          // Timeouts are rebuilt for each request from that step's own config, so each stage can
          // have different connect and read limits.
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String method = requestConfig.getMethod();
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

          String url = requestConfig.getUrl();
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", serverUrl.getHost() + ":" + UrlUtils.getPort(serverUrl));
          }

          LogEx.i(TAG, "url=" + url);

          HttpRequest httpRequest = new HttpRequest(method, url, list);
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("charset", charset);
          httpRequest.setHeaders(headers);
          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    e.printStackTrace();
                    LogEx.e(TAG, "exception occured:" + e.getMessage());
                    // A failed logout is still reported through onSuccess, with code 1710000002,
                    // so callers see logout as finished either way. The callback must be non-null
                    // on this path, because it is called without a check.
                    if ("Logout".equals(action)) {
                         LogEx.i(TAG, "Logout failed!");
                         callback.onSuccess(String.valueOf(1710000002), "Logout failed!");
                    } else if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1261, 103)), "61 exception!");
                    }
                    LogEx.exception(e);
               }

               @Override
               public void onResponse(HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1061, 99)), "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    // For Logout, any non-null request counts as success with code "0"; the status
                    // code and body are not examined, and this check runs before the cancel check.
                    if ("Logout".equals(action)) {
                         LogEx.i(TAG, "Logout sucessfully!");
                         callback.onSuccess(String.valueOf(0), "");
                         return;
                    }

                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.d(TAG, "HomePage " + request.getMethod() + " not response!");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1061, 99)), request.getMethod() + " not response!");
                         }
                         return;
                    }
                    if (200 == response.getStatusCode()) {
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              DateSync.sync(headers.get("Date"));
                         }

                         response.setCharset(charset);
                         String content = response.getContentString();
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1061, 99)),
                                           request.getMethod() + " response empty!");
                              }
                              return;
                         }

                         try {
                              linkage61Rsp = JsonParser.parse(content,
                                      LINKAGE61Rsp.class);
                              if (null == linkage61Rsp) {
                                   LogEx.d(TAG, "61 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(
                                                String.valueOf(ErrorCodes.composeCode(1261, 202)),
                                                "61 response can not be parsed!");
                                   }
                                   return;
                              }

                              // Result 0 alone is not enough: the 61 response must also carry a
                              // non-empty encryption token, which requestLinkage63 feeds into the
                              // authenticator.
                              int result = Integer.parseInt(linkage61Rsp.getResult());
                              if (0 == result) {
                                   if (!StringUtils.isEmpty(linkage61Rsp.getEncryToken())) {
                                        requestLinkage63(callback);
                                   }else{
                                        LogEx.w(TAG,"encryptToken is empty");
                                        if (null != callback) {
                                             callback.onError(String.valueOf(ErrorCodes.composeCode(1261, 202)),
                                                     "encryptToken is empty");
                                        }
                                   }
                              } else {
                                   String desc = linkage61Rsp.getDescription();
                                   LogEx.d(TAG, "61 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(result), desc);
                                   }
                              }

                              return;
                         } catch (Exception e) {
                              LogEx.d(TAG, "61 response can not be parsed!" + content);
                              if (null != callback) {
                                   callback.onError(
                                           String.valueOf(ErrorCodes.composeCode(1261, 202)),
                                           "61 response can not be parsed!");
                              }
                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on 61!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1261, response.getStatusCode())),
                                      "Http failed on 61");
                         }
                         return;
                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });

          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     /**
      * Second step of the action chain. It builds the authenticator from the 61 response's token
      * and the bundle's "Password", sends it with request config 1263, and on result 0 stores the
      * EPG port and moves on to the 80 request.
      */
     private void requestLinkage63(final LoginCallback callback)
     {
          final String UNIQUE_ID_KEY = "UniqueId";

          String stbId, terminalFlag, transactionID, charset, ip, mac, userID, pwd, encryToken;
          stbId = terminalFlag = transactionID = ip = mac = pwd = encryToken = null;

          stbId = this.loginBundle.getString(UNIQUE_ID_KEY);
          terminalFlag = this.loginBundle.getString(KEY_TERMINAL_FLAG);
          transactionID = this.loginBundle.getString(KEY_TRANSACTION_ID);
          charset = this.loginBundle.getString("charset");
          ip = this.loginBundle.getString("IPAddress");
          mac = this.loginBundle.getString("MAC");
          userID = this.loginBundle.getString(KEY_USER_ID);

          // The token is read from the stored 61 response at send time; without one it stays null
          // and enters the authenticator string as the text "null".
          encryToken = null;
          if (null != this.linkage61Rsp) {
               encryToken = this.linkage61Rsp.getEncryToken();
          }
          pwd = this.loginBundle.getString("Password");

          String authenticator = buildAuthenticator(encryToken, userID, stbId, ip, mac, pwd);
          if (null == authenticator) {
               LogEx.d(TAG, "3DES failed!");
               if (null != callback) {
                    callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 2)), "3DES failed!");
                    return;
               }
          }

          // Built the same way as the user-token request: user ID, authenticator, terminal flag
          // and transaction ID.
          List<NameValuePair> list = new ArrayList<NameValuePair>();
          list.add(new BasicNameValuePair(KEY_USER_ID, userID));
          list.add(new BasicNameValuePair(KEY_AUTHENTICATOR, authenticator));
          list.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));
          list.add(new BasicNameValuePair(KEY_TRANSACTION_ID, transactionID));

          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1263));
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String method = requestConfig.getMethod();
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

          String url = requestConfig.getUrl();
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", serverUrl.getHost() + ":" + UrlUtils.getPort(serverUrl));
          }

          LogEx.i(TAG, "url=" + url);

          HttpRequest httpRequest = new HttpRequest(method, url, list);
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("charset", charset);
          httpRequest.setHeaders(headers);
          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    LogEx.exception(e);
                    if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 103)), "63 exception!");
                    }
               }

               @Override
               public void onResponse(HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 99)), "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.d(TAG, "HomePage " + request.getMethod() + " not response!");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 99)), request.getMethod() + " not response!");
                         }
                         return;
                    }
                    if (200 == response.getStatusCode()) {
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              DateSync.sync(headers.get("Date"));
                         }
                         response.setCharset(charset);
                         String content = response.getContentString();
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 99)),
                                           request.getMethod() + " response empty!");
                              }
                              return;
                         }

                         try {
                              linkage63Rsp = JsonParser
                                      .parse(content, LINKAGE63Rsp.class);
                              if (null == linkage63Rsp) {
                                   LogEx.d(TAG, "63 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 202)),
                                                "63 response can not be parsed!");
                                   }
                                   return;
                              }
                              // As with the user-token response, linkage63Rsp is kept even when
                              // the result is non-zero, so get63Info and getEPGIpAddr can read a
                              // rejected response.
                              int result = Integer.parseInt(linkage63Rsp.getResult());
                              if (0 == result) {
                                   // epgPort changes here before requestEpg80 reads it to build
                                   // the EPG URL.
                                   epgPort = linkage63Rsp.getEPGPort();
                                   requestEpg80(callback);
                              } else {
                                   String desc = linkage63Rsp.getDescription();
                                   LogEx.d(TAG, "63 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(result), desc);
                                   }
                              }

                              return;
                         } catch (Exception e) {
                              LogEx.d(TAG, "63 response can not be parsed!" + content);
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1263, 202)),
                                           "63 response can not be parsed!");
                              }
                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on 63!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1263, response.getStatusCode())),
                                      "Http failed on 63");
                         }
                         return;
                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });

          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     static String buildAuthenticator(String encryToken, String userID, String stbID,
                                       String ip, String mac, String pwd)
     {
          String key;

          // the STB id fills the field after the MAC as well
          key = userID + "$" + stbID + "$" + ip + "$" + mac + "$" + stbID + "$CTC";
          // nextInt(100000001) yields a value from 0 through 100000000 inclusive, which becomes
          // the first field.
          key = RANDOM.nextInt(100000001) + "$" + encryToken + "$" + key;

          // pwd must not be null. Short passwords are right-padded with '0' to 24 characters, so
          // "abc" gets 21 zeros appended, giving 24 ASCII bytes, the key length DESede uses.
          // Longer passwords pass through unchanged.
          int size = 24;
          while (pwd.length() < size) {
               pwd += "0";
          }

          // Returns null when encryption yields nothing or ASCII is unsupported, and both callers
          // treat null as a failure. Otherwise ByteEncoder turns the cipher bytes into the text
          // sent in the form.
          byte[] result = null;
          try {
               result = DesCipher
                       .encrypt(pwd.getBytes("ASCII"), key.getBytes(), "DESede");
          } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
          }
          if (null == result) {
               return null;
          }

          return ByteEncoder.encode(result);
     }

     /**
      * Third step of both chains. It sends the user ID, the user IP, a fixed account type "0", the
      * terminal flag and a fixed OS type "8" to the EPG address from the linkage response, using
      * request config 1080 and the port set by the previous step.
      */
     private void requestEpg80(final LoginCallback callback)
     {
          String epgIp, userID, userIp, accountType, terminalFlag, terminalOSType, charset;
          epgIp = userID = userIp = accountType = terminalFlag = terminalOSType = null;

          // userID is always taken from the bundle, because the check right after this reset
          // always passes.
          userID = null;
          if (null == userID || "".equals(userID)) {
               userID = this.loginBundle.getString(KEY_USER_ID);
          }
          if (useUserToken) {
               if (null != this.linkageUserTokenRsp) {
                    epgIp = this.linkageUserTokenRsp.getEPGDomain();
               }
          } else {
               if (null != this.linkage63Rsp) {
                    epgIp = this.linkage63Rsp.getEPGDomain();
               }
          }
          // UserIP comes from the bundle's IPAddress, the same value that goes into the
          // authenticator.
          userIp = this.loginBundle.getString("IPAddress");
          accountType = "0";
          terminalFlag = this.loginBundle.getString(KEY_TERMINAL_FLAG);
          terminalOSType = "8";
          charset = this.loginBundle.getString("charset");

          List<NameValuePair> list = new ArrayList<NameValuePair>();
          list.add(new BasicNameValuePair(KEY_USER_ID, userID));
          list.add(new BasicNameValuePair(KEY_USER_IP, userIp));
          list.add(new BasicNameValuePair(KEY_ACCOUNT_TYPE, accountType));
          list.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));
          list.add(new BasicNameValuePair(KEY_TERMINAL_OS_TYPE, terminalOSType));

          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1080));
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String method = requestConfig.getMethod();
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

          String url = requestConfig.getUrl();
          // The address comes from the linkage response's EPG domain rather than from serverUrl,
          // so this step and the later ones can reach a different host than the linkage calls.
          String remoteAddr = epgIp + ":" + this.epgPort;
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", remoteAddr);
          }
          LogEx.i(TAG, "url=" + url);

          HttpRequest httpRequest = new HttpRequest(method, url, list);
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("charset", charset);
          httpRequest.setHeaders(headers);
          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    LogEx.exception(e);
                    if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 103)), "80 exception!");
                    }
               }

               @Override
               public void onResponse(HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 99)), "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.w(TAG, "HomePage " + request.getMethod() + " not response!");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 99)), request.getMethod() + " not response!");
                         }
                         return;
                    }
                    if (200 == response.getStatusCode()) {
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              DateSync.sync(headers.get("Date"));
                         }
                         response.setCharset(charset);
                         String content = response.getContentString();
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");

                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 99)), request.getMethod() + " response empty!");
                              }
                              return;
                         }

                         try {
                              epg80Rsp = JsonParser.parse(content, EPG80Rsp.class);
                              if (null == epg80Rsp) {
                                   LogEx.w(TAG, "80 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 202)), "80 response can not be parsed!");
                                   }
                                   return;
                              }
                              // A returncode of 0 moves on to the 75 request; any other number is
                              // returned to the caller together with the response's errormsg.
                              int returnCode = Integer.parseInt(epg80Rsp.getReturncode());
                              if (0 == returnCode) {
                                   requestEpg75(callback);
                              } else {
                                   String error = epg80Rsp.getErrormsg();
                                   LogEx.d(TAG, "80 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(returnCode), error);
                                   }
                              }

                              return;
                         } catch (Exception e) {
                              e.printStackTrace();
                              LogEx.d(TAG, "80 response can not be parsed!" + content);
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1080, 202)), "80 response can not be parsed!");
                              }

                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on 80!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1080, response.getStatusCode())),
                                      "Http failed on 80");
                         }
                         return;

                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });

          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     /**
      * Fourth step. It sends the user token from the current mode's linkage response, together
      * with the STB ID and the 80 response's emergency fields, to config 1075. It stops silently,
      * without any callback, when the linkage response for the current mode is missing.
      */
     private void requestEpg75(final LoginCallback callback)
     {
          String epgIp, userID, userToken, stbID, authStr, emgInfo, terminalFlag, charset;
          epgIp = userID = userToken = stbID = authStr = emgInfo = terminalFlag = null;
          authStr = "";
          emgInfo = "";

          if (null == userID || "".equals(userID)) {
               userID = this.loginBundle.getString(KEY_USER_ID);
          }

          // The EPG address now comes from the 80 response. AuthStr and EmgInfo are copied from it
          // only when its Iemg value is exactly "1"; otherwise both are sent as empty strings.
          if (null != this.epg80Rsp) {
               epgIp = this.epg80Rsp.getSeripaddress();
               if (this.epg80Rsp.getIemg() != null && this.epg80Rsp.getIemg().equals("1")) {
                    authStr = this.epg80Rsp.getAuthStr();
                    emgInfo = this.epg80Rsp.getEmgInfo();
               }
          }

          userToken = "";
          if (useUserToken) {
               if (null == this.linkageUserTokenRsp) {
                    return;
               }
               userToken = this.linkageUserTokenRsp.getUserToken();
          } else {
               if (null == this.linkage63Rsp) {
                    return;
               }
               userToken = this.linkage63Rsp.getUserToken();
          }
          stbID = this.loginBundle.getString("UniqueId");
          terminalFlag = this.loginBundle.getString(KEY_TERMINAL_FLAG);
          charset = this.loginBundle.getString("charset");

          // When the bundle has no UniqueId, the MAC address is sent as the STB ID.
          if (null == stbID) {
               stbID = this.loginBundle.getString("MAC");
          }

          List<NameValuePair> list = new ArrayList<NameValuePair>();
          list.add(new BasicNameValuePair(KEY_USER_ID, userID));
          list.add(new BasicNameValuePair(KEY_USER_TOKEN, userToken));
          list.add(new BasicNameValuePair(KEY_STB_ID, stbID));
          list.add(new BasicNameValuePair(KEY_TERMINAL_FLAG, terminalFlag));

          list.add(new BasicNameValuePair(KEY_AUTH_STR, authStr));
          list.add(new BasicNameValuePair(KEY_EMG_INFO, emgInfo));

          list.add(new BasicNameValuePair(KEY_TERMINAL_OS_TYPE, "8"));

          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1075));
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String method = requestConfig.getMethod();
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

          String url = requestConfig.getUrl();
          String remoteAddr = epgIp + ":" + this.epgPort;
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", remoteAddr);
          }
          LogEx.i(TAG, "url=" + url);

          HttpRequest httpRequest = new HttpRequest(method, url, list);
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("charset", charset);
          httpRequest.setHeaders(headers);
          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    LogEx.exception(e);
                    if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 103)), "75 exception!");
                    }
               }

               @Override
               public void onResponse(HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");


                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 99)), "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.d(TAG, "HomePage " + request.getMethod() + " not response!");
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 99)), request.getMethod() + " not response!");
                         }
                         return;
                    }
                    if (200 == response.getStatusCode()) {
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              DateSync.sync(headers.get("Date"));
                         }
                         response.setCharset(charset);
                         String content = response.getContentString();
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 99)),
                                           request.getMethod() + " response empty!");
                              }
                              return;
                         }


                         try {
                              epg75Rsp = JsonParser.parse(content, EPG75Rsp.class);
                              if (null == epg75Rsp) {
                                   LogEx.d(TAG, "75 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(
                                                String.valueOf(ErrorCodes.composeCode(1075, 202)),
                                                "75 response can not be parsed!");
                                   }
                                   return;
                              }
                              // EPG75Rsp exposes getReturnCode and getErrorMsg, while EPG80Rsp
                              // uses getReturncode and getErrormsg; each call must match its
                              // bean's getter names.
                              int returnCode = Integer.parseInt(epg75Rsp.getReturnCode());
                              // On success the portal download is launched and the heartbeat is
                              // started right after; startHeartbeat does not wait for the download
                              // to finish.
                              if (0 == returnCode) {
                                   downloadPortalProperties(callback);
                                   if(heartbeatEnabled){
                                        startHeartbeat();
                                   }                             } else {
                                   String error = epg75Rsp.getErrorMsg();
                                   LogEx.d(TAG, "75 failed!" + content);
                                   if (null != callback) {
                                        callback.onError(String.valueOf(returnCode), error);
                                   }
                              }

                              return;
                         } catch (Exception e) {
                              LogEx.d(TAG, "75 response can not be parsed!" + content);
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 202)),
                                           "75 response can not be parsed!");
                              }
                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on 75!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1075, response.getStatusCode())),
                                      "Http failed on 75");
                         }

                         // After a non-200 status the portal download is still attempted. It
                         // proceeds only if epg75Rsp already holds a response, which on this path
                         // can only be one kept from an earlier successful 75 step, so the caller
                         // may receive onError followed by onStart.
                         downloadPortalProperties(callback);

                         return;
                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });

          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     /**
      * Last step. It fetches the portal properties file named by the 75 response's StypeUrl from
      * the EPG server through config 1099, loads it into portalProperties and then calls onStart,
      * which is the login chain's success signal.
      */
     private void downloadPortalProperties(final LoginCallback callback)
     {
          String ip, framPageUrl;
          ip = framPageUrl = null;
          // Returns without any callback when no 75 response is held.
          if (null == this.epg75Rsp) {
               return;
          }

          if (null != epg80Rsp) {
               ip = this.epg80Rsp.getSeripaddress();
          }
          framPageUrl = this.epg75Rsp.getStypeUrl();
          if (null == framPageUrl) {
               if (null != callback) {
                    callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 2)), "StypeUrl required.");
               }
               return;
          }

          ClientRequest requestConfig = ConfigManager.getInstance().getClientRequest(
                  Integer.toString(1099));
          // Config 1099 supplies only the timeouts and the URL template here; its method is not
          // consulted.
          Timeouts timeoutsConfig = new Timeouts();
          if (requestConfig.getConnectTimeout() > 0) {
               timeoutsConfig.setConnectTimeout(requestConfig.getConnectTimeout() * 1000);
          }

          if (requestConfig.getReadTimeout() > 0) {
               timeoutsConfig.setReadTimeout(requestConfig.getReadTimeout() * 1000);
          }

          String url = requestConfig.getUrl();
          String remoteAddr = ip + ":" + this.epgPort;
          if (url.contains("{ipadd:port}")) {
               url = url.replace("{ipadd:port}", remoteAddr);
          }

          // Always sent as GET, whatever method the config names.
          HttpRequest httpRequest = new HttpRequest("Get");

          // The {frame} placeholder is handled two ways. In agent mode the StypeUrl travels as a
          // form parameter named "{frame}" and the URL keeps the placeholder; otherwise the
          // StypeUrl is substituted directly into the URL.
          if (-1 != url.indexOf("{frame}")) {
               if (DeviceUtils.isAgentMode()) {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("{frame}", framPageUrl));
                    httpRequest.setFormParams(list);
               } else {
                    url = url.replace("{frame}", framPageUrl);
               }
          }

          httpRequest.setUrl(url);

          RequestContext requestContext = new RequestContext(null, timeoutsConfig, httpRequest, new HttpCallback()
          {
               @Override
               public void onError(Exception e)
               {
                    LogEx.exception(e);
                    if (null != callback) {
                         callback.onError(String.valueOf(ErrorCodes.composeCode(1099, 103)),
                                 "download protal.properteis exception!");
                    }
               }

               @Override
               public void onResponse(final HttpRequest request, HttpResponse2 response)
               {
                    if (null == request) {
                         LogEx.e(TAG, "HttpRequest is null");

                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1099, 99)),
                                      "Request is null!");
                         }
                         return;
                    }

                    LogEx.d(TAG, request.getMethod() + " back");
                    if (request.isCancelled()) {
                         LogEx.d(TAG, "HttpRequest canceled:" + request);
                         return;
                    }

                    if (null == response) {
                         LogEx.d(TAG, "HomePage " + request.getMethod() + " not response!");
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1099, 99)),
                                      request.getMethod() + " not response!");
                         }
                         return;
                    }
                    if (200 == response.getStatusCode()) {
                         // The charset is read from the bundle when the response arrives, not
                         // captured when the request was built.
                         if (null != loginBundle) {
                              response.setCharset(loginBundle.getString("charset"));
                         }
                         Map<String, String> headers = response.getHeaders();
                         if (null != headers) {
                              DateSync.sync(headers.get("Date"));
                         }
                         String content = response.getContentString();
                         LogEx.d(TAG, "content is: " + content);
                         if (null == content || "".equals(content)) {
                              LogEx.d(TAG, "HomePage " + request.getMethod() + " response empty!");
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1099, 99)),
                                           request.getMethod() + " response empty!");
                              }
                              return;
                         }

                         // A fresh Properties replaces the old one before loading, so an
                         // IOException during the load leaves an empty set rather than the
                         // previous values.
                         portalProperties = new Properties();
                         try {
                              // String.getBytes and InputStreamReader both use the platform
                              // default charset here, so the text round-trips through the same
                              // encoding before Properties parses it.
                              InputStream in = new ByteArrayInputStream(content.getBytes());
                              BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                              // Properties.load reads the standard key=value or key:value lines;
                              // onStart fires only after the whole file has been parsed.
                              portalProperties.load(reader);

                              if (null != callback) {
                                   callback.onStart();
                              }

                              return;
                         } catch (IOException e) {
                              LogEx.d(TAG, "Load portal.properteis failed! " + request.getMethod());
                              if (null != callback) {
                                   callback.onError(String.valueOf(ErrorCodes.composeCode(1099, 103)),
                                           request.getMethod() + " response error!");
                              }
                              return;
                         }
                    } else {
                         LogEx.d(TAG, "Http failed on download portal.properties!" + response.getStatusCode());
                         if (null != callback) {
                              callback.onError(String.valueOf(ErrorCodes.composeCode(1099, response.getStatusCode())),
                                      "Http failed on download portal.properties!");
                         }
                         return;
                    }
               }

               @Override
               public void onComplete(HttpRequest request, HttpResponse2 response)
               {
               }
          });


          if (DeviceUtils.isAgentMode()) {
               AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
               if (null == api) {
                    return;
               }

               api.process(requestConfig, requestContext);
          } else {
               HttpExecutor.getInstance().execute(requestContext);
          }
     }

     /**
      * Same reflective lookup as get63Info, applied to the 80 response, so "seripaddress" calls
      * getSeripaddress. Returns null before the 80 step has stored a response, or when no such
      * getter exists.
      */
     @Override
     public String get80Info(String key)
     {
          if (null == this.epg80Rsp) {
               return null;
          }

          try {
               String tmpKey = null;

               tmpKey = key.substring(0, 1).toUpperCase() + key.substring(1);

               Method method = EPG80Rsp.class.getDeclaredMethod("get" + tmpKey);

               return (String) method.invoke(this.epg80Rsp);
          } catch (NoSuchMethodException e) {
               e.printStackTrace();
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
          } catch (IllegalAccessException e) {
               e.printStackTrace();
          } catch (InvocationTargetException e) {
               e.printStackTrace();
          }
          return null;
     }

     public boolean isUseUserToken()
     {
          return useUserToken;
     }

     /**
      * Takes effect at the next startLogin, and immediately for the getters that branch on the
      * mode.
      */
     public void setUseUserToken(boolean useUserToken)
     {
          this.useUserToken = useUserToken;
     }

     /**
      * Checked only when a 75 response succeeds; turning it off does not stop a heartbeat that is
      * already running.
      */
     public void setHeartbeatEnabled(boolean enable) {
          this.heartbeatEnabled = enable;
     }
}
