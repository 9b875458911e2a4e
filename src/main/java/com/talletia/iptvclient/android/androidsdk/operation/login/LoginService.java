package com.talletia.iptvclient.android.androidsdk.operation.login;

import android.os.Bundle;

/**
 * A login flow (EPG, access token or LINKAGE) and what it learned from the servers.
 */
public interface LoginService {

    void setBundle(Bundle bundle);

    /**
     * The login type and the 3DES flag are set together in one call.
     */
    void setLoginType(int loginType, boolean needs3Des);

    /**
     * The interval is given in seconds.
     */
    void setHeartInterval(int second);

    /**
     * relogin reuses the callback passed here.
     */
    void login(LoginCallback callback);

    /**
     * Logs in again with the bundle already set, keeping the listener given to login.
     */
    void relogin(LoginCallback callback);

    void logout(LoginCallback callback);

    void cancel();

    void doHeartbeat();

    String getEPGIpAddr();

    String getEPGPort();

    String getEPGSessionId();

    String get60Info(String key);

    String get61Info(String key);

    String get63Info(String key);

    String get75Info(String key);

    String get80Info(String key);

    /**
     * Unlike the getters, this returns an int result.
     */
    int set75Info(String key, String value);

    String getProperties(String key);

    int setProperties(String key, String value);
}
