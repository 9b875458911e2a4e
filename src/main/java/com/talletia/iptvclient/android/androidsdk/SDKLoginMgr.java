package com.talletia.iptvclient.android.androidsdk;

import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;

import java.net.URL;

/**
 * Holds the login service an app logs in with and the home page it was given; the request
 * pipeline reads the EPG address, port, session and user info from here.
 */
public class SDKLoginMgr {

    private static final SDKLoginMgr INSTANCE = new SDKLoginMgr();

    private LoginService loginImpl;

    private URL homePage;

    private SDKLoginMgr() {
    }

    public static SDKLoginMgr getInstance() {
        return INSTANCE;
    }

    public LoginService getLoginImpl() {
        return loginImpl;
    }

    public void setLoginImpl(LoginService loginImpl) {
        this.loginImpl = loginImpl;
    }

    public URL getHomePage() {
        return homePage;
    }

    public void setHomePage(URL homePage) {
        this.homePage = homePage;
    }

    public String getSerIpAddress() {
        return null == loginImpl ? null : loginImpl.getEPGIpAddr();
    }

    public String getEPGPort() {
        return null == loginImpl ? null : loginImpl.getEPGPort();
    }

    public String getHTTPSessionID() {
        return null == loginImpl ? null : loginImpl.getEPGSessionId();
    }

    public String getUserInfo(String key) {
        return null == loginImpl ? null : loginImpl.get75Info(key);
    }
}
