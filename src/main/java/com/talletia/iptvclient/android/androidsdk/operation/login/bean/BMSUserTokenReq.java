package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * 认证服务器请求消息体.
 */
public class BMSUserTokenReq {
    /**
     * 用户登录ID.
     */
    private String UserID = "";

    /**
     * 密文.
     */
    private String Authenticator = "";

    /**
     * 终端类型.
     */
    private String TerminalFlag = "";

    /**
     * Gets userid.
     *
     * @return the userid
     */
    public String getUserID() {
        // Starts as "", not null. A setter call with null overrides this default.
        return this.UserID;
    }

    /**
     * Sets userid.
     *
     * @param userid the userid
     */
    public void setUserID(String userid) {
        this.UserID = userid;
    }

    /**
     * Gets Authenticator.
     *
     * @return the Authenticator
     */
    public String getAuthenticator() {
        // The authenticator text is stored exactly as given, with no encoding or validation.
        return this.Authenticator;
    }

    /**
     * Sets Authenticator.
     *
     * @param authenticator the authenticator
     */
    public void setAuthenticator(String authenticator) {
        this.Authenticator = authenticator;
    }

    /**
     * Returns teminalflag.
     *
     * @return the teminalflag
     */
    public String getTerminalFlag() {
        // Defaults to "". Whatever value is set is what gets sent.
        return this.TerminalFlag;
    }

    /**
     * Sets teminalflag.
     *
     * @param teminalflag the teminalflag
     */
    public void setTerminalFlag(String teminalflag) {
        this.TerminalFlag = teminalflag;
    }
}
