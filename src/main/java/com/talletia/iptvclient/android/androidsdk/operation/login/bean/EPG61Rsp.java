package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * The type EPG用户认证返回Rsp.
 */
public class EPG61Rsp {
    /**
     * 返回码.
     */
    String ReturnCode;

    /**
     * 错误消息.
     */
    String ErrorMsg;

    /**
     * 动态密文.
     */
    String EncryToken;

    /**
     * 服务器的IP地址.
     */
    String SerIpAddress;

    /**
     * 认证字符串.
     */
    String AuthStr;

    /**
     * 是否有紧急机制.
     */
    String iemg;

    /**
     * 紧急消息内容.
     */
    String EmgInfo;

    /**
     * Gets ReturnCode.
     *
     * @return get ReturnCode
     */
    public String getReturnCode() {
        // Fields have no defaults, so unset values read as null.
        return this.ReturnCode;
    }

    /**
     * Sets ReturnCode.
     *
     * @param returnCode
     */
    public void setReturnCode(String returnCode) {
        this.ReturnCode = returnCode;
    }

    /**
     * Gets ErrorMsg.
     *
     * @return get ErrorMsg
     */
    public String getErrorMsg() {
        return this.ErrorMsg;
    }

    /**
     * Sets ErrorMsg.
     *
     * @param errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.ErrorMsg = errorMsg;
    }

    /**
     * Gets EncryToken.
     *
     * @return get EncryToken
     */
    public String getEncryToken() {
        // The dynamic token is stored as received. Nothing here parses or decodes it.
        return this.EncryToken;
    }

    /**
     * Sets EncryToken.
     *
     * @param encryToken
     */
    public void setEncryToken(String encryToken) {
        this.EncryToken = encryToken;
    }

    /**
     * Gets SerIpAddress.
     *
     * @return get SerIpAddress
     */
    public String getSerIpAddress() {
        return this.SerIpAddress;
    }

    /**
     * Sets SerIpAddress.
     *
     * @param serIpAddress
     */
    public void setSerIpAddress(String serIpAddress) {
        this.SerIpAddress = serIpAddress;
    }

    /**
     * Gets AuthStr.
     *
     * @return get AuthStr
     */
    public String getAuthStr() {
        return this.AuthStr;
    }

    /**
     * Sets AuthStr.
     *
     * @param authStr
     */
    public void setAuthStr(String authStr) {
        this.AuthStr = authStr;
    }

    /**
     * Gets iemg.
     *
     * @return the iemg
     */
    public String getIemg() {
        // Flag string kept as received. Unlike EPG60Rsp, this class has only the String setter for
        // EmgInfo.
        return iemg;
    }

    /**
     * Sets iemg.
     *
     * @param iemg the iemg
     */
    public void setIemg(String iemg) {
        this.iemg = iemg;
    }

    /**
     * Gets emg info.
     *
     * @return the emg info
     */
    public String getEmgInfo() {
        return EmgInfo;
    }

    /**
     * Sets emg info.
     *
     * @param emgInfo the emg info
     */
    public void setEmgInfo(String emgInfo) {
        this.EmgInfo = emgInfo;
    }
}
