package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Request of login step 75 (mobileportalauth.jsp), sent as form parameters named after its getters.
 */
public class PortalAuthReq {

    /**
     * Fields start empty, so an unset token or STB id is still sent as an empty parameter.
     */
    private String UserID = "";

    private String UserToken = "";

    private String STBID = "";

    private String Domain = "";

    private String TerminalFlag = "";

    private String TerminalOsType = "";

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getUserToken() {
        return this.UserToken;
    }

    public void setUserToken(String value) {
        this.UserToken = value;
    }

    /**
     * The parameter name is the getter name without "get", so this one is sent as STBID, all
     * capitals.
     */
    public String getSTBID() {
        return this.STBID;
    }

    public void setSTBID(String value) {
        this.STBID = value;
    }

    public String getDomain() {
        return this.Domain;
    }

    public void setDomain(String value) {
        this.Domain = value;
    }

    public String getTerminalFlag() {
        return this.TerminalFlag;
    }

    public void setTerminalFlag(String value) {
        this.TerminalFlag = value;
    }

    public String getTerminalOsType() {
        return this.TerminalOsType;
    }

    public void setTerminalOsType(String value) {
        this.TerminalOsType = value;
    }
}
