package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Answer of request 1161: the access token for a trueid and password.
 */
public class EPG61RspforTrueE1 {
    /**
     * sendRequest falls back to the lower-case names returncode and errormsg when a response bean
     * has no ReturnCode or ErrorMsg field.
     */
    String returncode;
    String errormsg;
    String accesstoken;

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
}
