package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Request of login step 80 (loadbalancing.jsp), sent as form parameters named after its getters.
 */
public class LoadBalanceReq {

    /**
     * Fields start empty, so an unset UserIP or AccountType is still sent as an empty parameter.
     */
    private String UserID = "";

    private String UserIP = "";

    private String AccountType = "";

    private String Domain = "";

    private String TerminalFlag = "";

    private String TerminalOsType = "";

    /**
     * The sender takes every public no-argument getter that starts with "get" and returns String.
     * The rest of the name is the parameter, e.g. getUserIP gives UserIP.
     */
    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getUserIP() {
        return this.UserIP;
    }

    public void setUserIP(String value) {
        this.UserIP = value;
    }

    public String getAccountType() {
        return this.AccountType;
    }

    public void setAccountType(String value) {
        this.AccountType = value;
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
