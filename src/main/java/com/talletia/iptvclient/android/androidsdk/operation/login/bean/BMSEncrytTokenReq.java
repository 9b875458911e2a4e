package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * 认证服务器请求消息体.
 */
public class BMSEncrytTokenReq {
    /**
     * 用户登录ID.
     */
    private String UserID = "";

    /**
     * 用户行为.
     */
    private String Action = "";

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
        // Starts as "", so it reads as empty, not null, until set. Passing null to the setter
        // makes it null.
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
     * Gets action.
     *
     * @return the action
     */
    public String getAction() {
        // Action defaults to "". Its allowed values are not checked here.
        return this.Action;
    }

    /**
     * Sets action.
     *
     * @param action the action
     */
    public void setAction(String action) {
        this.Action = action;
    }

    /**
     * Returns teminalflag.
     *
     * @return the teminalflag
     */
    public String getTerminalFlag() {
        // Terminal flag defaults to "". Any string is stored as given.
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
