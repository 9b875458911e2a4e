package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Request of login step 60 (logincheck.jsp), sent as form parameters named after its getters.
 */
public class LoginCheckReq {

    /**
     * Fields start empty, so an unset value is still sent as an empty parameter. The password goes
     * out as a plain form parameter named Password.
     */
    private String UserID = "";

    private String Password = "";

    private String RealUserID = "";

    private String DeviceID = "";

    private String Devmac = "";

    private String Domain = "";

    private String TerminalFlag = "";

    private String TerminalOsType = "";

    /**
     * 3DES key; a field name cannot start with a digit.
     */
    private String DESKey = "";

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getPassword() {
        return this.Password;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

    public String getRealUserID() {
        return this.RealUserID;
    }

    public void setRealUserID(String value) {
        this.RealUserID = value;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public void setDeviceID(String value) {
        this.DeviceID = value;
    }

    public String getDevmac() {
        return this.Devmac;
    }

    public void setDevmac(String value) {
        this.Devmac = value;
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

    /**
     * The parameter name comes from the getter, not the field, so this value is sent as 3DESKey.
     * Renaming the getter to getDESKey would send it as DESKey instead.
     */
    public String get3DESKey() {
        return this.DESKey;
    }

    public void set3DESKey(String value) {
        this.DESKey = value;
    }
}
