package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Request of login step 63 (mobilegetusertoken.jsp), sent as form parameters named after its getters.
 */
public class UserTokenReq {

    /**
     * Fields start empty, so an unset value is still sent as an empty parameter.
     */
    private String UserID = "";

    private String Authenticator = "";

    private String AuthStr = "";

    private String EmgInfo = "";

    private String Domain = "";

    private String TerminalFlag = "";

    private String TerminalOsType = "";

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getAuthenticator() {
        return this.Authenticator;
    }

    public void setAuthenticator(String value) {
        this.Authenticator = value;
    }

    public String getAuthStr() {
        return this.AuthStr;
    }

    /**
     * The setter name differs from the field, but only getters are read when sending, so the
     * parameter is still named AuthStr.
     */
    public void setAuthString(String value) {
        this.AuthStr = value;
    }

    public String getEmgInfo() {
        return this.EmgInfo;
    }

    public void setEmgInfo(String value) {
        this.EmgInfo = value;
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
