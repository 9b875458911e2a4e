package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * 认证服务器返回的消息体.
 */
public class BMS61Rsp {
    /**
     * 返回码.
     */
    String ReturnCode;

    /**
     * 错误消息.
     */
    String ErrorMsg;

    /**
     * 动态加密串.
     */
    String EncryToken;

    /**
     * Gets returncode.
     *
     * @return the returncode
     */
    public String getReturnCode() {
        // Null until the setter runs, because the field has no default.
        return this.ReturnCode;
    }

    /**
     * Sets returncode.
     *
     * @param result the result
     */
    public void setReturnCode(String result) {
        this.ReturnCode = result;
    }

    /**
     * Gets errormsg.
     *
     * @return the errormsg
     */
    public String getErrorMsg() {
        return this.ErrorMsg;
    }

    /**
     * Sets errormsg.
     *
     * @param errormsg the errormsg
     */
    public void setErrorMsg(String errormsg) {
        this.ErrorMsg = errormsg;
    }

    /**
     * Gets enc token.
     *
     * @return the enc token
     */
    public String getEncryToken() {
        // Holds the returned EncryToken string as received. This class does no decoding or
        // checking of it.
        return this.EncryToken;
    }

    /**
     * Sets enc token.
     *
     * @param enctoken the enc token
     */
    public void setEncryToken(String enctoken) {
        this.EncryToken = enctoken;
    }
}
