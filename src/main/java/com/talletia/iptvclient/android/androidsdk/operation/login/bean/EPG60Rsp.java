package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * The type EPG用户认证返回Rsp.
 */
public class EPG60Rsp {
    /**
     * 返回码.
     */
    String ReturnCode;

    /**
     * 错误消息.
     */
    String ErrorMsg;

    /**
     * 检查标示.
     */
    String CheckFlag;

    /**
     * 用户登录的ID.
     */
    String UserID;

    /**
     * 密码.
     */
    String Password;

    /**
     * 真实用户的ID.
     */
    String RealUserID;

    /**
     * 真实用户的Password.
     */
    String RealPassword;

    /**
     * 用户的昵称.
     */
    String UserName;

    /**
     * 用户地址信息.
     */
    String Address;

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
        // Fields have no defaults, so anything absent from the response stays null.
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
     * Gets CheckFlag.
     *
     * @return get CheckFlag
     */
    public String getCheckFlag() {
        // CheckFlag is kept as a raw string. Its meaning is not interpreted here.
        return this.CheckFlag;
    }

    /**
     * Sets CheckFlag.
     *
     * @param checkFlag
     */
    public void setCheckFlag(String checkFlag) {
        this.CheckFlag = checkFlag;
    }

    /**
     * Gets UserID.
     *
     * @return get UserID
     */
    public String getUserID() {
        return this.UserID;
    }

    /**
     * Sets UserID.
     *
     * @param userID
     */
    public void setUserID(String userID) {
        this.UserID = userID;
    }

    /**
     * Gets Password.
     *
     * @return get Password
     */
    public String getPassword() {
        // The password is held as a plain String in memory.
        return this.Password;
    }

    /**
     * Sets Password.
     *
     * @param password
     */
    public void setPassword(String password) {
        this.Password = password;
    }

    /**
     * Gets RealUserID.
     *
     * @return get RealUserID
     */
    public String getRealUserID() {
        // RealUserID and RealPassword are separate from UserID and Password. Setting one pair
        // leaves the other pair unchanged.
        return this.RealUserID;
    }

    /**
     * Sets RealUserID.
     *
     * @param realUserID
     */
    public void setRealUserID(String realUserID) {
        this.RealUserID = realUserID;
    }

    /**
     * Gets RealPassword.
     *
     * @return get RealPassword
     */
    public String getRealPassword() {
        return this.RealPassword;
    }

    /**
     * Sets RealPassword.
     *
     * @param realPassword
     */
    public void setRealPassword(String realPassword) {
        this.RealPassword = realPassword;
    }

    /**
     * Gets UserName.
     *
     * @return get UserName
     */
    public String getUserName() {
        return this.UserName;
    }

    /**
     * Sets UserName.
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * Gets Address.
     *
     * @return get Address
     */
    public String getAddress() {
        return this.Address;
    }

    /**
     * Sets Address.
     *
     * @param address
     */
    public void setAddress(String address) {
        this.Address = address;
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
        // iemg is a raw string flag. No boolean conversion happens here.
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
        // The String overload stores the value directly.
        this.EmgInfo = emgInfo;
    }

    /**
     * Sets emg info.
     *
     * @param obj the obj
     */
    public void setEmgInfo(EmgInfo obj) {
        // This overload stores the object's toString(), so the stored text depends on
        // EmgInfo.toString.
        if (null == obj) {
            // A null object clears the field rather than storing the text "null".
            this.EmgInfo = null;
        } else {
            this.EmgInfo = obj.toString();
        }
    }
}
