package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * The type EPG用户认证返回Rsp.
 */
public class EPG63RspforTrueE2 {
    /**
     * 返回码.
     */
    String returncode;

    /**
     * 错误消息.
     */
    String errormsg;

    /**
     * 关联的EPG的ip地址.
     */
    String epgip;

    /**
     * 关联的EPG的端口号.
     */
    String epgport;

    /**
     * 用户UserToken.
     */
    String usertoken;

    /**
     * 用户UserTokenExpired时间.
     */
    String usertokenexpiredtime;

    /**
     * 认证信息.
     */
    String authstr;

    /**
     * 是否有紧急机制.
     */
    String iemg;

    /**
     * 紧急消息内容.
     */
    String emginfo;

    /**
     * 用户SSO ID.
     */
    String ssoid;

    /**
     * 账号ID.
     */
    String trueid;

    /**
     * AccessToken.
     */
    String accesstoken;

    /**
     * 域名列表.
     */
    String[] domainnames;

    /**
     * 域名值列表.
     */
    String[] domainvalues;

    /**
     * Gets returncode.
     *
     * @return the returncode
     */
    public String getReturncode() {
        // Lower-case field names, unlike the other response beans. Unset fields read as null.
        return returncode;
    }

    /**
     * Sets returncode.
     *
     * @param returncode the returncode
     */
    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    /**
     * Gets errormsg.
     *
     * @return the errormsg
     */
    public String getErrormsg() {
        return errormsg;
    }

    /**
     * Sets errormsg.
     *
     * @param errormsg the errormsg
     */
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * Gets epgip.
     *
     * @return the epgip
     */
    public String getEpgip() {
        return epgip;
    }

    /**
     * Sets epgip.
     *
     * @param epgip the epgip
     */
    public void setEpgip(String epgip) {
        this.epgip = epgip;
    }

    /**
     * Gets epgport.
     *
     * @return the epgport
     */
    public String getEpgport() {
        // The port is a String, not a number. No parsing or range check happens here.
        return epgport;
    }

    /**
     * Sets epgport.
     *
     * @param epgport the epgport
     */
    public void setEpgport(String epgport) {
        this.epgport = epgport;
    }

    /**
     * Gets usertoken.
     *
     * @return the usertoken
     */
    public String getUsertoken() {
        return usertoken;
    }

    /**
     * Sets usertoken.
     *
     * @param usertoken the usertoken
     */
    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    /**
     * Gets usertokenexpiredtime.
     *
     * @return the usertokenexpiredtime
     */
    public String getUsertokenexpiredtime() {
        // The expiry is kept as the raw string.
        return usertokenexpiredtime;
    }

    /**
     * Sets usertokenexpiredtime.
     *
     * @param usertokenexpiredtime the usertokenexpiredtime
     */
    public void setUsertokenexpiredtime(String usertokenexpiredtime) {
        this.usertokenexpiredtime = usertokenexpiredtime;
    }

    /**
     * Gets authstr.
     *
     * @return the authstr
     */
    public String getAuthstr() {
        return authstr;
    }

    /**
     * Sets authstr.
     *
     * @param authstr the authstr
     */
    public void setAuthstr(String authstr) {
        this.authstr = authstr;
    }

    /**
     * Gets iemg.
     *
     * @return the iemg
     */
    public String getIemg() {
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
     * Gets emginfo.
     *
     * @return the emginfo
     */
    public String getEmginfo() {
        // Only a String setter exists here, unlike EPG60Rsp.
        return emginfo;
    }

    /**
     * Sets emginfo.
     *
     * @param emginfo the emginfo
     */
    public void setEmginfo(String emginfo) {
        this.emginfo = emginfo;
    }

    /**
     * Gets ssoid.
     *
     * @return the ssoid
     */
    public String getSsoid() {
        // The ssoid, trueid and accesstoken fields are separate from usertoken. Each is null until
        // set.
        return ssoid;
    }

    /**
     * Sets ssoid.
     *
     * @param ssoid the ssoid
     */
    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    /**
     * Gets trueid.
     *
     * @return the trueid
     */
    public String getTrueid() {
        return trueid;
    }

    /**
     * Sets trueid.
     *
     * @param trueid the trueid
     */
    public void setTrueid(String trueid) {
        this.trueid = trueid;
    }

    /**
     * Gets accesstoken.
     *
     * @return the accesstoken
     */
    public String getAccesstoken() {
        return accesstoken;
    }

    /**
     * Sets accesstoken.
     *
     * @param accesstoken the accesstoken
     */
    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    /**
     * Get domainnames string [ ].
     *
     * @return the string [ ]
     */
    public String[] getDomainnames() {
        // Returns the stored array reference directly, not a copy.
        return domainnames;
    }

    /**
     * Sets domainnames.
     *
     * @param domainnames the domainnames
     */
    public void setDomainnames(String[] domainnames) {
        // Kept by reference. Nothing checks its length against domainvalues.
        this.domainnames = domainnames;
    }

    /**
     * Get domainvalues string [ ].
     *
     * @return the string [ ]
     */
    public String[] getDomainvalues() {
        return domainvalues;
    }

    /**
     * Sets domainvalues.
     *
     * @param domainvalues the domainvalues
     */
    public void setDomainvalues(String[] domainvalues) {
        // Kept by reference. Index pairing with domainnames is not enforced here.
        this.domainvalues = domainvalues;
    }
}
