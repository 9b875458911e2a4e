package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Request of login step 61 (mobilelogin.jsp), sent as form parameters named after its getters.
 */
public class EncryTokenReq {

    /**
     * Every field starts as an empty string, so a value that is never set is still sent as a
     * parameter with an empty value.
     */
    private String UserID = "";

    private String Action = "";

    private String Domain = "";

    private String TerminalFlag = "";

    private String TerminalOsType = "";

    /**
     * Each parameter is named after its getter without "get", so renaming a getter renames the
     * parameter.
     */
    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getAction() {
        return this.Action;
    }

    public void setAction(String value) {
        this.Action = value;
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
