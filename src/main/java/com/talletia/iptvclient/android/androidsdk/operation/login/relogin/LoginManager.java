/*
 * Runs an IPTV client login as a chain of asynchronous requests, each sent through a
 * LoginRetryHelper under a command number (1060, 1061, 1063, 1080, 1075, 1361, 1363), with every
 * success callback starting the next step. Device and account values come from a caller-supplied
 * Bundle. Each step's response map is kept in a field, and later steps and the public getters read
 * those maps to find the EPG host, the port and tokens. Callers set the bundle and login type
 * before calling login. A successful chain ends in onStart on the caller's callback and a running
 * heartbeat; a failed heartbeat reruns the whole chain and reports the result to the listener
 * given to login.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import android.os.Bundle;
import android.os.Handler;

import com.talletia.crypto.util.ByteEncoder;
import com.talletia.crypto.cipher.DesCipher;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.common.UrlUtils;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.BMSEncrytTokenReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.BMSUserTokenReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EncryTokenReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LoadBalanceReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LoginCheckReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.PortalAuthReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.UserTokenReq;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

/**
 * Callers must call setBundle, and usually setLoginType, before login; without a bundle, relogin
 * fails at once with an error. The response maps are never reset to null in this class, so after a
 * relogin the getters can still see maps kept from an earlier run.
 */
public class LoginManager implements LoginService {
    
    static final String TAG = LoginManager.class.getSimpleName();
    
    /**
     * Supplies the host and port for requests 1060, 1061 and 1361, and serves as the EPG host when
     * 1061 returns no server address or the login type is 4.
     */
    private URL homePage;
    
    /**
     * Appended to the EPG server address to form the key that getEPGSessionId looks up in
     * SessionCache.
     */
    private String sessionSeed;
    
    /**
     * Holds the device and account inputs, and also serves as scratch space: login63 and the BMS
     * steps write derived values (real user ID and password, encryptToken, servIpAddr, authStr,
     * emgInfo) back into it, and a later relogin reads them.
     */
    private Bundle bundle;
    
    /**
     * Response of request 1060 (3DES mode only), with RealPassword replaced by its decrypted text;
     * once set, later steps take the user ID and password from it instead of the bundle.
     */
    private HashMap epg60RspMap;
    
    /**
     * Response of request 1061; it is stored whenever a map comes back, even with a non-zero
     * return code. The BMS path creates it empty and fills only EncryToken and SerIpAddress.
     */
    private HashMap epg61RspMap;
    
    /**
     * Response of request 1361; its EncryToken feeds the authenticator built for request 1363.
     */
    private HashMap bmsEncryptRspMap;
    
    /**
     * Response of request 1363; in BMS mode get63Info reads from this map instead of epg63RspMap.
     */
    private HashMap bmsUserRspMap;
    
    /**
     * Response of request 1063; it must exist before loadBalance or loginPortal will send
     * anything, because both need its UserToken step to have completed.
     */
    private HashMap epg63RspMap;
    
    /**
     * Response of request 1080 (login type 1 only); its address key is lowercase "seripaddress",
     * unlike the other maps.
     */
    private HashMap epg80RspMap;
    
    private HashMap epg75RspMap;
    
    /**
     * EPG port used with the server address in every request after 1061; it changes to the home
     * page port (1061 fallback) or to the port in EPGDomain (1063 or 1363), and resets to "8080"
     * only when EPGDomain fails to parse.
     */
    private String epgPort = "8080";
    
    /**
     * Accepted values are 0, 1, 2 (BMS) and 4; 1 adds the load balance step and skips the
     * properties fetch, 2 uses the 1361/1363 pair instead of 1061/1063, and 4 forces the home page
     * host as the EPG address.
     */
    private int loginType = 0;
    
    /**
     * Checked only when a portal or BMS login succeeds; turning it off stops new heartbeats from
     * being set up but does not stop one that is already running.
     */
    private boolean heartbeatEnabled = true;
    

        
    /**
     * Filled by fetchProperties from the URL named by StypeUrl in the 1075 response; it stays null
     * in login type 1 and in BMS mode, so getProperties and setProperties return early there.
     */
    private Properties properties;
    

    /**
     * When true, relogin starts with request 1060 and needs a "3DESKey" entry in the bundle; when
     * false, it starts at 1061 or 1361.
     */
    private boolean needs3Des;
    
    /**
     * Set only by login; relogins started by the heartbeat report to this listener through
     * onResult with code 1300, not to the callback of the original call.
     */
    LoginCallback loginListener;
    
    Handler mainHandler = new Handler();
    
    /**
     * Sends every request and owns the heartbeat; it is created in the constructor and never
     * replaced, so the null checks on it never fail within this class.
     */
    private LoginRetryHelper requestManager = null;
    
    /**
     * 创建一个使用公共登录的服务实例。
     * 
     * @param sessionSeed
     *            会话种子字符串。
     */
    public LoginManager(URL homePage, String sessionSeed) {
        this.homePage = homePage;
        this.sessionSeed = sessionSeed;
        // Creating the helper here lets setHeartInterval and the login steps work before any login
        // has run.
        requestManager = new LoginRetryHelper();
    }
    
    public void setHomePage(URL homepage) {
        this.homePage = homepage;
    }
    
    public void setSessionSeed(String sessionSeed) {
        this.sessionSeed = sessionSeed;
    }
    
    @Override
    public void setHeartInterval(int timeout) {
        
        // A negative interval is stored as 0; for example, -5 reaches the helper as 0.
        if (timeout < 0) {
            timeout = 0;
        }
        if (requestManager != null) {
            requestManager.setHeartbeatInterval(timeout);
        }
    }
    
    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
    
    @Override
    public void login(final LoginCallback listener) {
        // Keeping the listener lets heartbeat-driven relogins report back to it after this call's
        // own callback has finished.
        loginListener = listener;
        relogin(listener);
    }
    
    @Override
    public void cancel() {
    }
    
    /**
     * 登录主函数
     */
    public void relogin(final LoginCallback callback) {
        
        // Checks run in a fixed order (bundle, terminal flag, unique ID, IP, MAC, home page, then
        // the mode-specific fields), and the first failure ends the call with one onError. The
        // user ID and password are required only outside 3DES mode, because there request 1060
        // supplies the real credentials.
        LogEx.d(TAG, "relogin");
        
        if (null == bundle) {
            LogEx.w(TAG, "null == bundle");
            if (null != callback) {
                callback.onError(
                        String.valueOf(ErrorCodes.composeCode(1060, 2)), "Login bundle is null.");
            }
            return;
        }
        
        String uniqueid = bundle.getString("UniqueId");
        String terminalflag = bundle.getString("TerminalFlag");
        String ip = bundle.getString("IPAddress");
        String mac = bundle.getString("MAC");
        String userid = bundle.getString("UserID");
        String password = bundle.getString("Password");
        
        if (null == terminalflag || "".equals(terminalflag.trim())) {
            LogEx.w(TAG, "null == terminalflag");
            callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "TerminalFlag required.");
            return;
        }
        
        if (null == uniqueid || "".equals(uniqueid.trim())) {
            LogEx.w(TAG, "null == uniqueid");
            callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "Unique deviceid required.");
            return;
        }
        
        if (null == ip || "".equals(ip.trim())) {
            LogEx.w(TAG, "null == ip");
            callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "Local ip required.");
            return;
        }
        
        if (null == mac || "".equals(mac.trim())) {
            LogEx.w(TAG, "null == mac");
            callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "Local mac required.");
            return;
        }
        
        if (null == homePage) {
            LogEx.e(TAG, "HomePage is null");
            if (null != callback) {
                callback.onError(String.valueOf(ErrorCodes.composeCode(1061, 101)), "HomePage is invalid!");
            }
            return;
        }
        
        // 目前是在3DES的情况下，才进行60接口
        if (needs3Des) {
            
            // Only presence is checked here; the key itself is used later as raw DESede key bytes
            // when request 1060 succeeds.
            String deskey = bundle.getString("3DESKey");
            
            if (null == deskey || "".equals(deskey)) {
                LogEx.w(TAG, "null == deskey");
                if (null != callback) {
                    callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 101)), "3DesKey required!");
                }
                return;
            }
            
            // 请求Login60接口时，先暂停心跳接口
            if (null != requestManager) {
                LogEx.d(TAG, "stopHeartbeat");
                requestManager.stopHeartbeat();
            }
            
            LogEx.d(TAG, "startLogin60");
            requestLogin60(callback);
            
        } else {
            
            if (null == userid || "".equals(userid.trim())) {
                LogEx.w(TAG, "null == userid");
                callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "UserID required.");
                return;
            }
            
            if (null == password || "".equals(password.trim())) {
                LogEx.w(TAG, "null == password");
                callback.onError(String.valueOf(ErrorCodes.composeCode(1060, 2)), "Password required.");
                return;
            }
            
            // 先暂停心跳
            if (null != requestManager) {
                LogEx.d(TAG, "stopHeartbeat");
                requestManager.stopHeartbeat();
            }
            // 登录类型2为BMS登录
            if (loginType == 2) {
                LogEx.d(TAG, "startLoginBMS61");
                requestBmsToken("Login", callback);
            } else {
                LogEx.d(TAG, "startLogin61");
                login61("Login", callback);
            }
            
        }
    }
    
    @Override
    public void setLoginType(int iType, boolean needs3Des) {
        LogEx.d(TAG, "iLoginType=" + iType);
        
        // The 3DES flag is stored even when the type is rejected below.
        this.needs3Des = needs3Des;
        
        // 设置登录方式
        switch (iType) {
            case 0:
            case 1:
                loginType = iType;
                break;
            case 4:
                loginType = iType;
                break;
            // BMS登录方式的适配
            case 2:
                loginType = iType;
                break;
            // An unsupported type is only logged, and the previous loginType stays in effect.
            default:
                LogEx.e(TAG, "Unsupported login type:" + iType);
                break;
        }
    }
    
    @Override
    public void logout(LoginCallback callback) {
        // A heartbeat left running would log in again after the logout.
        if (null != requestManager) {
            requestManager.stopHeartbeat();
        }
        // 同登录一样
        if (loginType == 2) {
            requestBmsToken("Logout", callback);
        } else {
            login61("Logout", callback);
        }
    }
    
    @Override
    public String getEPGIpAddr() {
        // The address from load balancing (1080) takes priority over 1061's. BMS and type-4 logins
        // write their final host into the 1061 map, so that is what they return, and the result is
        // null before any 1061 or BMS response.
        if (null == epg80RspMap) {
            LogEx.w(TAG, "null == epg80RspMap");
            if (null == epg61RspMap) {
                LogEx.w(TAG, "null == epg61RspMap");
                return null;
            }
            return (String) epg61RspMap.get("SerIpAddress");
        }
        return (String) epg80RspMap.get("seripaddress");
    }
    
    @Override
    public String getEPGPort() {
        return epgPort;
    }
    
    @Override
    public String getEPGSessionId() {
        // The session key is the 1061 server address followed by sessionSeed; for example,
        // SerIpAddress "S" and seed "X" look up "SX", and a null seed looks up "S" alone.
        String serip = null;
        
        if (null == epg61RspMap) {
            return null;
        }
        
        serip = (String) epg61RspMap.get("SerIpAddress");
        if (null == serip || "".equals(serip.trim())) {
            return null;
        }
        
        if (null != sessionSeed) {
            serip += sessionSeed;
        }
        
        return SessionCache.getInstance().getSessionId(serip);
    }
    
    @Override
    public String get60Info(String key) {
        if (null == epg60RspMap) {
            return null;
        }
        return (String) epg60RspMap.get(key);
    }
    
    @Override
    public String get61Info(String key) {
        if (null == epg61RspMap) {
            return null;
        }
        return (String) epg61RspMap.get(key);
    }
    
    @Override
    public String get63Info(String key) {
        
        // BMS的登录方式，命令63，从bmsUserRspMap中获取
        if (loginType == 2) {
            if (null == bmsUserRspMap)
                return null;
        }
        
        if (loginType == 2) {
            return (String) bmsUserRspMap.get(key);
        }
        if (null == epg63RspMap) {
            return null;
        }
        return (String) epg63RspMap.get(key);
    }
    
    @Override
    public String get75Info(String key) {
        if (null == epg75RspMap) {
            return null;
        }
        return (String) epg75RspMap.get(key);
    }
    
    @Override
    public String get80Info(String key) {
        if (null == epg80RspMap) {
            return null;
        }
        return (String) epg80RspMap.get(key);
    }
    
    @Override
    public int set75Info(String key, String value) {
        // Returns 1 when no 1075 response exists yet and 0 after putting the value into it, so the
        // stored portal data can be changed in place.
        if (null == epg75RspMap) {
            return 1;
        }
        
        epg75RspMap.put(key, value);
        return 0;
    }
    

    @Override
    public String getProperties(String key) {        
        if (null == properties) {
            return null;
        }
        
        // A blank key returns null without touching the properties.
        if (null == key || "".equals(key.trim())) {
            return null;
        }
        
        return properties.getProperty(key);
    }
    
    @Override
    public int setProperties(String key, String value) {
        if (null == properties) {
            return 1;
        }
        
        // Returns 1 before properties are loaded and -1 for a null key or value; the null checks
        // matter because Properties cannot hold nulls.
        if (null == key || null == value) {
            return -1;
        }
        
        properties.setProperty(key, value);
        return 0;
    }
    
    private void requestLogin60(final LoginCallback callback) {
        
        // 1.向60发请求
        LoginCheckReq loginCheckReq = new LoginCheckReq();
        // The same key string is captured for decrypting RealPassword in the response handler.
        final String deskey = bundle.getString("3DESKey");
        // Domain域名与端口拼接，如果端口为默认值则直接用域名
        String domain = homePage.getHost();
        // URL.getPort gives -1 when the home page has no explicit port, so the domain is the host
        // alone; for example, host "h" with port 8082 gives "h:8082", and with no port it gives
        // "h".
        int port = homePage.getPort();
        if (-1 != port) {
            domain += ":" + port;
        }
        loginCheckReq.set3DESKey(deskey);
        loginCheckReq.setDeviceID(bundle.getString("UniqueId"));
        loginCheckReq.setDevmac(bundle.getString("MAC"));
        loginCheckReq.setDomain(domain);
        loginCheckReq.setPassword(bundle.getString("Password"));
        loginCheckReq.setRealUserID(bundle.getString("RealUserID"));
        loginCheckReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        loginCheckReq.setUserID(bundle.getString("UserID"));
        // 终端的操作系统类型
        loginCheckReq.setTerminalOsType("8");
        
        requestManager.sendRequest(loginCheckReq, 1060, domain, "",
                new LoginRetryHelper.ResponseCallback() {
                    
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                        // Any non-zero code or missing map is passed on to the caller unchanged,
                        // and the chain stops.
                        if (null != msgSet && "0".equals(retCode)) {
                            epg60RspMap = msgSet;
                            // 登录60请求成功，则利用3DES解密RealPassword(解密后以字符串保存)，再发下一步请求
                            String epassword = (String) epg60RspMap.get("RealPassword");
                            if (null != epassword && !"".equals(epassword)) {
                                // RealPassword is decoded by ByteEncoder into bytes and decrypted
                                // as DESede with the bytes of the bundle's 3DES key, then turned
                                // into a String using the platform charset.
                                byte[] decrypt = DesCipher.decrypt(deskey.getBytes(),
                                        ByteEncoder.decode(epassword), "DESede");
                                String dpassword = new String(decrypt);
                                // Overwriting the encrypted value means login61, login63 and the
                                // BMS steps all read the plaintext password from this map.
                                epg60RspMap.put("RealPassword", dpassword);
                            }
                            
                            String authStr = (String) epg60RspMap.get("AuthStr");
                            // BMS mode always continues with request 1361. Otherwise an AuthStr of
                            // "1" skips request 1061 and goes straight to 1063, where the server
                            // address then comes only from the 1060 response.
                            if (loginType == 2) {
                                // BMS登录方式：下一步请求BMS加密令牌
                                requestBmsToken("Login", callback);
                            } else if ("1".equals(authStr)) {
                                login63(callback);
                            } else {
                                login61("Login", callback);
                            }
                            
                        } else {
                            LogEx.d(TAG, "start 60 request failed");
                            callback.onError(retCode, retMsg);
                        }
                        
                    }
                });
    }
    
    private void login61(final String action, final LoginCallback callback) {
        LogEx.d(TAG, "startLogin61,  action is " + action);
        
        // 2.向61发请求
        if(null == bundle){
            LogEx.w(TAG, "null == bundle");
            return;
        }
       
        EncryTokenReq encryTokenReq = new EncryTokenReq();
        encryTokenReq.setUserID(bundle.getString("UserID"));
        // 如果是60登录做的该方法
        if (null != epg60RspMap) {
            bundle.putString("Password",
                    (String) epg60RspMap.get("RealPassword"));
            encryTokenReq.setUserID((String) epg60RspMap.get("RealUserID"));
        }
        
        
        // Domian域名与端口拼接
        final int port = UrlUtils.getPort(homePage);
        final String domain = homePage.getHost() + ":" + port;
        LogEx.d(TAG, "domain is " + domain);
        encryTokenReq.setAction(action);
        encryTokenReq.setDomain(domain);
        encryTokenReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        // 终端的操作系统类型
        encryTokenReq.setTerminalOsType("8");
        // The action (Login or Logout) goes to both the request body and sendRequest, so one
        // method serves both operations.
        requestManager.sendRequest(encryTokenReq, 1061, domain, action, new LoginRetryHelper.ResponseCallback() {
            
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                
                LogEx.d(TAG, "the login type is : " + action);
                LogEx.d(TAG, "Login61 return code is: " + retCode + " ,errmsg is: " + retMsg);
                // 单独处理Logout返回值
                if ("Logout".equalsIgnoreCase(action)) {
                    if (callback != null) {
                        LogEx.d(TAG, "logout return");
                        callback.onSuccess(retCode, retMsg);
                    }
                    return;
                }
                // Storing the map before the code check means even a failed 1061 response replaces
                // the previous one that getEPGIpAddr and getEPGSessionId read.
                if (null != msgSet) {
                    epg61RspMap = msgSet;
                }
                
                if (null != msgSet && "0".equals(retCode)) {
                    String serverIP = (String) epg61RspMap
                            .get("SerIpAddress");
                    // In type 4, or when the server names no EPG host, the EPG host becomes the
                    // home page host and epgPort becomes the home page port; a later 1063 response
                    // can still change both.
                    if (4 == loginType || StringUtils.isEmpty(serverIP)) {
                        // 登录类型4或EPG地址为空的情况下，使用主服务器的IP和端口
                        String mainIP = homePage.getHost();
                        epg61RspMap.put("SerIpAddress", mainIP);
                        epgPort = String.valueOf(port);
                        LogEx.w(TAG, "EPG IP not found!Use main server ip " + mainIP + " instead!");
                    }
                    LogEx.d(TAG, "startLogin63");
                    login63(callback);
                } else {
                    LogEx.w(TAG, "mapResult is null or returncode is not 0");
                    callback.onError(retCode, retMsg);
                }
            }
        });
    }
    
    private void login63(final LoginCallback callback) {
        
        // The error code here is built with a module number as well, unlike the checks in relogin.
        if (bundle == null) {
            callback.onError(String.valueOf(ErrorCodes.composeCodeWithModule(176, 1063, 1720000001)),
                        "param is null");
            return;
        }
        
        UserTokenReq userTokenReq = new UserTokenReq();
        
        // Values from 1061 are written after those from 1060, so when both maps exist the 1061
        // server address, authStr and emgInfo win. With neither map, serIpAddr stays "" and the
        // domain becomes ":" plus the port.
        String serIpAddr = "";
        if (null != epg60RspMap) {
            bundle.putString("UserID",
                    (String) epg60RspMap.get("RealUserID"));
            bundle.putString("Password",
                    (String) epg60RspMap.get("RealPassword"));
            bundle.putString("servIpAddr",
                    (String) epg60RspMap.get("SerIpAddress"));
            bundle.putString("authStr",
                    (String) epg60RspMap.get("AuthStr"));
            // iemg为1时，带上EMG信息
            String isIEMG = (String) epg60RspMap.get("iemg");
            serIpAddr = (String) epg60RspMap.get("SerIpAddress");
            if ("1".equals(isIEMG)) {
                bundle.putString("authStr",
                		(String) epg60RspMap.get("AuthStr"));
                bundle.putString("emgInfo",
                		(String) epg60RspMap.get("EmgInfo"));
            }
        }
        
        if (null != epg61RspMap) {
            bundle.putString("encryptToken",
                    (String) epg61RspMap.get("EncryToken"));
            bundle.putString("servIpAddr",
                    (String) epg61RspMap.get("SerIpAddress"));
            bundle.putString("authStr",
                    (String) epg61RspMap.get("AuthStr"));
            bundle.putString("emgInfo",
                    (String) epg61RspMap.get("EmgInfo"));
            serIpAddr = (String) epg61RspMap.get("SerIpAddress");
        }
        
        String uniqueid = bundle.getString("UniqueId");
        String ip = bundle.getString("IPAddress");
        String mac = bundle.getString("MAC");
        String userid = bundle.getString("UserID");
        String password = bundle.getString("Password");
        String token = bundle.getString("encryptToken");
        // The 1063 request goes to the EPG server chosen above, using the port in effect at this
        // moment: "8080" by default, or the fallback set in login61.
        final String domain = serIpAddr + ":" + epgPort;
        
        // 对authenticator进行3DES加密，将结果以字符串保存
        String authenticator = requestManager.buildAuthenticator(token, userid, uniqueid, ip, mac, password);
        userTokenReq.setAuthenticator(authenticator);
        userTokenReq.setAuthString(bundle.getString("authStr"));
        userTokenReq.setDomain(bundle.getString("servIpAddr") + ":"
                + epgPort);
        userTokenReq.setEmgInfo(bundle.getString("emgInfo"));
        userTokenReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        userTokenReq.setUserID(bundle.getString("UserID"));
        userTokenReq.setDomain(domain);
        // 终端的操作系统类型
        userTokenReq.setTerminalOsType("8");

        requestManager.sendRequest(userTokenReq, 1063, domain, "",
                new LoginRetryHelper.ResponseCallback() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                        if (null != msgSet && "0".equals(retCode)) {
                            epg63RspMap = msgSet;
                            
                            // 使用63返回的EPG域名中端口替换8080端口
                            try {
                                URL epgDomain = new URL(
                                        (String) epg63RspMap.get("EPGDomain"));
                                int port = UrlUtils.getPort(epgDomain);
                                epgPort = Integer.toString(port);
                                String eip = epgDomain.getHost();
                                epg63RspMap.put("SerIpAddress", eip);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                // 解析异常使用缺省端口
                                epgPort = "8080";
                            }
                            
                            // Type 1 sends request 1080 before request 1075; all other types go
                            // straight to request 1075.
                            if (1 == loginType) {
                                // 登录类型1：先进行负载均衡请求
                                loadBalance(callback);
                            } else {
                                // 登录类型4：用63返回的地址替换登录61中返回的serip
                                if (4 == loginType) {
                                    // Copying the 1063 host into the 1061 map makes getEPGIpAddr,
                                    // loginPortal and the heartbeat use the EPG host from 1063 for
                                    // type 4.
                                    String ip = (String) epg63RspMap
                                            .get("SerIpAddress");
                                    if (null != ip && !"".equals(ip.trim())) {
                                        epg61RspMap.put(
                                                "SerIpAddress", ip);
                                    }
                                }
                                loginPortal(callback);
                            }
                        } else {
                            callback.onError(retCode, retMsg);
                        }
                    }
                });
        
    }
    
    private void loginPortal(final LoginCallback callback) {
        
        String serIpAddr = null;

        // The server address comes from the latest of 1080, 1061 and 1060 that exists, in that
        // order of priority; 1060 also resets the bundle's UserID to RealUserID.
        if (null != epg60RspMap) {
            bundle.putString("UserID",
                    (String) epg60RspMap.get("RealUserID"));
            serIpAddr = (String) epg60RspMap.get("SerIpAddress");
        }
        if (null != epg61RspMap) {
            serIpAddr = (String) epg61RspMap.get("SerIpAddress");
        }
        if (null != epg80RspMap) {
            serIpAddr = (String) epg80RspMap.get("seripaddress");
        }
        
        // Without a 1063 response there is no user token, so this returns without calling the
        // callback.
        if (null == epg63RspMap) {
            return;
        }
        
        PortalAuthReq portalAuthReq = new PortalAuthReq();
        final String domain = serIpAddr + ":" + epgPort;
        portalAuthReq.setDomain(domain);
        portalAuthReq.setSTBID(bundle.getString("UniqueId"));
        portalAuthReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        portalAuthReq.setUserID(bundle.getString("UserID"));
        portalAuthReq.setUserToken((String) epg63RspMap.get("UserToken"));
        // 终端的操作系统类型
        portalAuthReq.setTerminalOsType("8");
        // STBID无值的时候，使用MAC赋值
        if (StringUtils.isEmpty(portalAuthReq.getSTBID()))
            portalAuthReq.setSTBID(bundle.getString("MAC"));
        
        // The domain here is built the same way as the one set on the request above.
        requestManager.sendRequest(portalAuthReq, 1075, serIpAddr + ":"
                + epgPort, "", new LoginRetryHelper.ResponseCallback() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                        if (null != msgSet && "0".equals(retCode)) {
                            epg75RspMap = msgSet;
                            // Properties are fetched only for types other than 1; fetchProperties
                            // calls onStart itself, while type 1 reports success here directly.
                            if (1 != loginType) {
                                fetchProperties(callback);
                            } else {
                                if (null != callback) {
                                    callback.onStart();
                                }
                            }
                            // The heartbeat starts as soon as 1075 succeeds, without waiting for
                            // the properties request to finish.
                            startHeartbeat();
                        } else {
                            callback.onError(retCode, retMsg);
                        }
                    }
                });
    }
    
    private void startHeartbeat() {
        
        // A disabled heartbeat leaves the one stopped by relogin switched off.
        if (!heartbeatEnabled || null == requestManager) {
            return;
        }
        
        // The address is fixed when the heartbeat is set up; it changes only when a later
        // successful login runs this method again.
        String serverInfo = getEPGIpAddr() + ":" + epgPort;
        requestManager.setHeartbeat(new LoginRetryHelper.HeartbeatCallback() {
            
            @Override
            public void onHeartbeatFailed(String retReason, String retMsg) {
                // A failed heartbeat reruns the full chain with the current bundle and mode, and
                // the outcome goes to loginListener as code 1300 with "0" on success or the error
                // code and message.
                relogin(new LoginCallback() {
                    
                    @Override
                    public void onStart() {
                        LogEx.d(TAG, "relogin success");
                        if(null != loginListener){
                            loginListener.onResult(1300, "0", "relogin success");
                        }
                    }

                    @Override
                    public void onResult(int errorCode, String type, String errorMessage) {
                    }
                    
                    @Override
                    public void onComplete() {
                    }
                    
                    @Override
                    public void onErrorCode(int errorCode, String errorUrl, String errorMessage) {
                        LogEx.w(TAG, "relogin failed");
                        if(null != loginListener){
                            loginListener.onResult(1300, errorUrl, errorMessage);
                        }
                    }
                    
                    @Override
                    public void onError(String resultCode, String resultDescribe) {
                        LogEx.w(TAG, "relogin failed");
                        if(null != loginListener){
                            loginListener.onResult(1300, resultCode, resultDescribe);
                        }
                    }

                    @Override
                    public void onSuccess(String subErrorCode, String subErrorMsg) {
                    }

                });
            }
        }, serverInfo);

        // 启动心跳
        requestManager.startHeartbeat();
    }
    
    public void setHeartbeatEnabled(boolean enable) {
        heartbeatEnabled = enable;
    }
    
    private void loadBalance(final LoginCallback callback) {
        
        String serIpAddr = null;

        // Load balancing goes to the 1061 host, or to the 1060 host if request 1061 was skipped;
        // its response becomes the 1080 map that loginPortal then prefers.
        if (null != epg60RspMap) {
            bundle.putString("UserID",
                    (String) epg60RspMap.get("RealUserID"));
            serIpAddr = (String) epg60RspMap.get("SerIpAddress");
        }
        if (null != epg61RspMap) {
            serIpAddr = (String) epg61RspMap.get("SerIpAddress");
        }
        
        if (null == epg63RspMap) {
            return;
        }
        
        final String domain = serIpAddr + ":" + epgPort;
        
        LoadBalanceReq loadBalanceReq = new LoadBalanceReq();
        // The account type is always sent as "1".
        loadBalanceReq.setAccountType("1");
        loadBalanceReq.setDomain(domain);
        loadBalanceReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        loadBalanceReq.setUserID(bundle.getString("UserID"));
        loadBalanceReq.setUserIP(bundle.getString("IPAddress"));
        // 终端的操作系统类型
        loadBalanceReq.setTerminalOsType("8");

        requestManager.sendRequest(loadBalanceReq, 1080, domain, "",
                new LoginRetryHelper.ResponseCallback() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                        if (null != msgSet && "0".equals(retCode)) {
                            epg80RspMap = msgSet;
                            // Saving the 1080 response before calling loginPortal makes it send
                            // request 1075 to the load-balanced host.
                            loginPortal(callback);
                        } else {
                            callback.onError(retCode, retMsg);
                        }
                    }
                });
    }
    
    private void fetchProperties(final LoginCallback callback) {
        
        String serIpAddr = null;

        // This runs only after a successful 1075, so the map check should always pass on that
        // path.
        if (null == epg75RspMap) {
            return;
        }
        
        // Unlike loginPortal, this ignores the 1080 host and prefers 1061 over 1060.
        if (null != epg61RspMap) {
            serIpAddr = (String) epg61RspMap.get("SerIpAddress");
        } else if (null != epg60RspMap) {
            serIpAddr = (String) epg60RspMap.get("SerIpAddress");
        }
        
        String url = (String) epg75RspMap.get("StypeUrl");
        
        if (null == url) {
            if (null != callback) {
                callback.onError(String.valueOf(ErrorCodes.composeCode(1075, 2)), "StypeUrl required.");
            }
            return;
        }
        
        final String domain = serIpAddr + ":" + epgPort;
        
        // A charset missing from the bundle is passed on as null.
        String charset = bundle.getString("charset");
        
        requestManager.requestProperties(domain, url, charset,
                new LoginRetryHelper.PropertiesCallback() {

                    @Override
                    public void onResult(String retCode, String retMsg, Properties result) {
                        
                        // Any code other than "0" ends the login with onError and keeps the old
                        // properties.
                        if (!"0".equals(retCode)) {
                            if (null != callback) {
                                callback.onError(retCode, retMsg);
                            }
                            return;
                        }
                        
                        // Success is reported only after the properties are stored, so
                        // getProperties works inside onStart.
                        properties = result;
                        
                        if (null != callback) {
                            callback.onStart();
                        }
                    }
                });
    }
    
    @Override
    public void doHeartbeat() {
        LogEx.i(TAG, "sendHeartBeatRequest");
        
        // Nothing is sent before any response has produced an EPG address.
        if (getEPGIpAddr() == null) {
            LogEx.w(TAG, "getEPGIpAddr() == null");
            return;
        }
        if (requestManager != null) {
            // Unlike the timer heartbeat, the address is recomputed on every call from the current
            // maps and port.
            requestManager.sendHeartbeat(getEPGIpAddr() + ":" + getEPGPort(),
                    new LoginRetryHelper.HeartbeatCallback() {

                        @Override
                        public void onHeartbeatFailed(String errorCode, String msg) {
                            // A failed manual heartbeat starts the same full relogin, reporting to
                            // loginListener the same way as the timer heartbeat.
                            relogin(new LoginCallback() {
                                
                                @Override
                                public void onStart() {
                                    LogEx.d(TAG, "relogin success");
                                    if(null != loginListener){
                                        loginListener.onResult(1300, "0", "relogin success");
                                    }
                                }

                                @Override
                                public void onResult(int errorCode, String type, String errorMessage) {
                                }
                                
                                @Override
                                public void onComplete() {
                                }
                                
                                @Override
                                public void onErrorCode(int errorCode, String errorUrl, String errorMessage) {
                                    LogEx.w(TAG, "relogin failed");
                                    if(null != loginListener){
                                        loginListener.onResult(1300, errorUrl, errorMessage);
                                    }
                                }
                                
                                @Override
                                public void onError(String resultCode, String resultDescribe) {
                                    LogEx.w(TAG, "relogin failed");
                                    if(null != loginListener){
                                        loginListener.onResult(1300, resultCode, resultDescribe);
                                    }
                                }

                                @Override
                                public void onSuccess(String subErrorCode, String subErrorMsg) {
                                }

                            });
                        }
                    });
        } else {
            LogEx.w(TAG, "mPublicLoginMethod == null");
        }
    }
    
    private void requestBmsToken(final String action, final LoginCallback callback) {
        
        // Without a bundle this returns without calling the callback.
        if (null == bundle)
            return;
        
        // After a 1060 login, the bundle's user ID and password are replaced by the real ones,
        // which request 1363 later reads.
        if (null != epg60RspMap) {
            bundle.putString("UserID",
                    (String) epg60RspMap.get("RealUserID"));
            bundle.putString("Password", // 注意此处的realuserid,realpwd
                    (String) epg60RspMap.get("RealPassword"));
        }
        
        // Domian域名与端口拼接
        final String domain = homePage.getHost() + ":" + UrlUtils.getPort(homePage);
        
        BMSEncrytTokenReq bmsReq = new BMSEncrytTokenReq();
        bmsReq.setAction(action);
        bmsReq.setTerminalFlag(bundle.getString("TerminalFlag"));
        bmsReq.setUserID(bundle.getString("UserID"));
        requestManager.sendRequest(bmsReq, 1361, domain, action, new LoginRetryHelper.ResponseCallback() {
            
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                if (null != msgSet && "0".equals(retCode)) {
                    bmsEncryptRspMap = msgSet;
                    // 判断是否为登出操作
                    if ("Logout".equals(action)) {
                        if (null != callback) {
                            callback.onSuccess(String.valueOf(0), "success");
                        }
                        return;
                    }
                    // epg61RspMap为空时新建
                    if (epg61RspMap == null) {
                        epg61RspMap = new HashMap();
                    }
                    // The BMS token is placed where the getters and the address logic expect 1061
                    // data.
                    epg61RspMap.put("EncryToken", bmsEncryptRspMap.get("EncryToken"));
                    //继续下一步
                    requestBmsUserToken(callback);
                } else {
                    // A failed logout is also reported through onSuccess, with the server's code
                    // and message.
                    if ("Logout".equals(action)) {
                        if (null != callback) {
                            callback.onSuccess(retCode, retMsg);
                        }
                    }else{
                        //其它
                        if (null != callback) {
                            callback.onError(retCode, retMsg);
                        }
                    }

                }
            }
        });
    }
    
    private void requestBmsUserToken(final LoginCallback callback) {
        // Only the 1060 response supplies a server address in BMS mode; the BMS token from 1361
        // becomes encryptToken for the authenticator.
        String serIpAddr = "";
        if (null != epg60RspMap) {
            bundle.putString("UserID", (String) epg60RspMap.get("RealUserID"));
            bundle.putString("Password", (String) epg60RspMap.get("RealPassword"));
            serIpAddr = (String) epg60RspMap.get("SerIpAddress");
        }

        if (bmsEncryptRspMap != null) {
            bundle.putString("encryptToken",
                    (String) bmsEncryptRspMap.get("EncryToken"));
        }
        // Without step 60 the user token is asked of the home page's server, as 1361 was.
        final String domain = StringUtils.isEmpty(serIpAddr)
                ? homePage.getHost() + ":" + UrlUtils.getPort(homePage) : serIpAddr + ":" + epgPort;

        String uniqueid = bundle.getString("UniqueId");
        String terminalflag = bundle.getString("TerminalFlag");
        String ip = bundle.getString("IPAddress");
        String mac = bundle.getString("MAC");
        String userid = bundle.getString("UserID");
        String password = bundle.getString("Password");
        String token = bundle.getString("encryptToken");

        // 对authenticator进行3DES加密，将结果以字符串保存
        String authenticator = requestManager.buildAuthenticator(token, userid, uniqueid, ip, mac, password);
        // 3DES失败
        if (null == authenticator) {
            LogEx.d(TAG, "3DES failed!");
            if (null != callback) {
                callback.onError(String.valueOf(ErrorCodes.composeCodeWithModule(171, 1363, 2)),
                        "3DES failed!");
                return;
            }
        }
        BMSUserTokenReq bmsUserReq = new BMSUserTokenReq();
        bmsUserReq.setAuthenticator(authenticator);
        bmsUserReq.setTerminalFlag(terminalflag);
        bmsUserReq.setUserID(userid);
        requestManager.sendRequest(bmsUserReq, 1363, domain, "", new LoginRetryHelper.ResponseCallback() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(String retCode, String retMsg, HashMap msgSet) {
                if (null != msgSet && "0".equals(retCode)) {
                    // This response also serves get63Info in BMS mode.
                    bmsUserRspMap = msgSet;

                    // 使用返回的EPG域名中端口替换8080端口

                    try {
                        // The EPGDomain port becomes epgPort, and its host replaces SerIpAddress
                        // in the 1061 map; that map is never null here, because requestBmsToken
                        // creates it before calling this method.
                        URL epgDomain = new URL((String) bmsUserRspMap.get("EPGDomain"));
                        int port = UrlUtils.getPort(epgDomain);
                        epgPort = Integer.toString(port);
                        String eip = epgDomain.getHost();
                        epg61RspMap.put("SerIpAddress", eip);// bms登录：将seripaddress替换为epgdomain中的ip字段
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // 解析异常使用缺省端口
                        epgPort = "8080";
                    }

                    // Success is told once the EPG address and port are set, then the heartbeat
                    // that relogin stopped starts again.
                    callback.onStart();
                    startHeartbeat();

                } else {

                    if (callback != null) {
                        callback.onError(retCode, retMsg);
                    }
                }
            }
        });
    }
}
