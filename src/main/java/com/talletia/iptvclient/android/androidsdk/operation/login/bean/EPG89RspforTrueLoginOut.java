package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Answer of request 1089 (logout).
 */
public class EPG89RspforTrueLoginOut {
    /**
     * These lower-case names are the ones sendRequest's fallback lookup reads for a result code
     * and message.
     */
    String returncode;
    String errormsg;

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
}
