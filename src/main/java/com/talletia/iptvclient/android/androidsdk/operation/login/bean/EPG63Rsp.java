package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * The type 返回认证消息体 rsp.
 */
public class EPG63Rsp {
    /**
     * 返回码.
     */
    String ReturnCode;

    /**
     * 返回信息.
     */
    String ErrorMsg;

    /**
     * EPG域名.
     */
    String EPGDomain;

    /**
     * 备用EPG域名.
     */
    String EPGDomainBackup;

    /**
     * 升级域名.
     */
    String UpgradeDomain;

    /**
     * 备用升级域名.
     */
    String UpgradeDomainBackup;

    /**
     * 网管域名.
     */
    String ManagementDomain;

    /**
     * 备用网管域名.
     */
    String ManagementDomainBackup;

    /**
     * 消息推送域名.
     */
    String MsgPushSystemDomain;

    /**
     * 备用消息推送域名.
     */
    String MsgPushSystemDomainBackup;

    /**
     * 时间同步域名.
     */
    String NTPDomain;

    /**
     * 备用时间同步域名.
     */
    String NTPDomainBackup;

    /**
     * TVMS域名.
     */
    String TVMSDomain;

    /**
     * 备用TVMS域名.
     */
    String TVMSDomainBackup;

    /**
     * 用户UserToken.
     */
    String UserToken;

    /**
     * 用户UserTokenExpired时间.
     */
    String UserTokenExpiredTime;

    /**
     * EPG用户组编号.
     */
    String EPGGroupNMB;

    /**
     * 用户组编号.
     */
    String UserGroupNMB;

    /**
     * 服务器ip.
     */
    String SerIpAddress;

    /**
     * 域名列表.
     */
    String[] DomainNames;

    /**
     * 域名值列表.
     */
    String[] DomainValues;

    /**
     * Gets returncode.
     *
     * @return the returncode
     */
    public String getReturnCode() {
        // All fields have no defaults, so unset values read as null.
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
     * Gets epg domain.
     *
     * @return the epg domain
     */
    public String getEPGDomain() {
        // Each primary domain has a matching backup field. This class never substitutes one for
        // the other.
        return this.EPGDomain;
    }

    /**
     * Sets epg domain.
     *
     * @param epgdomain the epg domain
     */
    public void setEPGDomain(String epgdomain) {
        this.EPGDomain = epgdomain;
    }

    /**
     * Gets epg domain backup.
     *
     * @return the epg domain backup
     */
    public String getEPGDomainBackup() {
        return this.EPGDomainBackup;
    }

    /**
     * Sets epg domain backup.
     *
     * @param epgdomainbackup the epg domain backup
     */
    public void setEPGDomainBackup(String epgdomainbackup) {
        this.EPGDomainBackup = epgdomainbackup;
    }

    /**
     * Gets upgrade domain.
     *
     * @return the upgrade domain
     */
    public String getUpgradeDomain() {
        return this.UpgradeDomain;
    }

    /**
     * Sets upgrade domain.
     *
     * @param upgradedomain the upgrade domain
     */
    public void setUpgradeDomain(String upgradedomain) {
        this.UpgradeDomain = upgradedomain;
    }

    /**
     * Gets upgrade domain backup.
     *
     * @return the upgrade domain backup
     */
    public String getUpgradeDomainBackup() {
        return this.UpgradeDomainBackup;
    }

    /**
     * Sets upgrade domain backup.
     *
     * @param upgradedomainbackup the upgrade domain backup
     */
    public void setUpgradeDomainBackup(String upgradedomainbackup) {
        this.UpgradeDomainBackup = upgradedomainbackup;
    }

    /**
     * Gets management domain.
     *
     * @return the management domain
     */
    public String getManagementDomain() {
        return this.ManagementDomain;
    }

    /**
     * Sets management domain.
     *
     * @param managementdomain the management domain
     */
    public void setManagementDomain(String managementdomain) {
        this.ManagementDomain = managementdomain;
    }

    /**
     * Gets management domain backup.
     *
     * @return the management domain backup
     */
    public String getManagementDomainBackup() {
        return this.ManagementDomainBackup;
    }

    /**
     * Sets management domain backup.
     *
     * @param managementdomainbackup the management domain backup
     */
    public void setManagementDomainBackup(String managementdomainbackup) {
        this.ManagementDomainBackup = managementdomainbackup;
    }

    /**
     * Gets msg push system domain.
     *
     * @return the msg push system domain
     */
    public String getMsgPushSystemDomain() {
        return this.MsgPushSystemDomain;
    }

    /**
     * Sets msg push system domain.
     *
     * @param msgpushsystemdomain the msg push system domain
     */
    public void setMsgPushSystemDomain(String msgpushsystemdomain) {
        this.MsgPushSystemDomain = msgpushsystemdomain;
    }

    /**
     * Gets msg push system domain backup.
     *
     * @return the msg push system domain backup
     */
    public String getMsgPushSystemDomainBackup() {
        return this.MsgPushSystemDomainBackup;
    }

    /**
     * Sets msg push system domain backup.
     *
     * @param msgpushsystemdomainbackup the msg push system domain backup
     */
    public void setMsgPushSystemDomainBackup(String msgpushsystemdomainbackup) {
        this.MsgPushSystemDomainBackup = msgpushsystemdomainbackup;
    }

    /**
     * Gets NTP domain.
     *
     * @return the NTP domain
     */
    public String getNTPDomain() {
        return this.NTPDomain;
    }

    /**
     * Sets NTP domain.
     *
     * @param ntpdomain the NTP domain
     */
    public void setNTPDomain(String ntpdomain) {
        this.NTPDomain = ntpdomain;
    }

    /**
     * Gets NTP domain backup.
     *
     * @return the NTP domain backup
     */
    public String getNTPDomainBackup() {
        return this.NTPDomainBackup;
    }

    /**
     * Sets NTP domain backup.
     *
     * @param ntpdomainbackup the NTP domain backup
     */
    public void setNTPDomainBackup(String ntpdomainbackup) {
        this.NTPDomainBackup = ntpdomainbackup;
    }

    /**
     * Gets tvms domain.
     *
     * @return the tvms domain
     */
    public String getTVMSDomain() {
        return this.TVMSDomain;
    }

    /**
     * Sets tvms domain.
     *
     * @param tvmsdomain the tvms domain
     */
    public void setTVMSDomain(String tvmsdomain) {
        this.TVMSDomain = tvmsdomain;
    }

    /**
     * Gets tvms domain backup.
     *
     * @return the tvms domain backup
     */
    public String getTVMSDomainBackup() {
        return this.TVMSDomainBackup;
    }

    /**
     * Sets tvms domain backup.
     *
     * @param tvmsdomainbackup the tvms domain backup
     */
    public void setTVMSDomainBackup(String tvmsdomainbackup) {
        this.TVMSDomainBackup = tvmsdomainbackup;
    }

    /**
     * Returns user token.
     *
     * @return the user token
     */
    public String getUserToken() {
        // The token and its expiry are separate strings. The expiry is not parsed here.
        return this.UserToken;
    }

    /**
     * Sets user token.
     *
     * @param usertoken the user token
     */
    public void setUserToken(String usertoken) {
        this.UserToken = usertoken;
    }

    /**
     * Get user token expired time.
     *
     * @return user token expired time
     */
    public String getUserTokenExpiredTime() {
        return this.UserTokenExpiredTime;
    }

    /**
     * Sets user token expired time.
     *
     * @param usertokenexpiredtime the user token expired time
     */
    public void setUserTokenExpiredTime(String usertokenexpiredtime) {
        this.UserTokenExpiredTime = usertokenexpiredtime;
    }

    /**
     * Gets epg group nmb.
     *
     * @return the epg group nmb
     */
    public String getEPGGroupNMB() {
        return this.EPGGroupNMB;
    }

    /**
     * Sets epg group nmb.
     *
     * @param eepggroupnmb the epg group nmb
     */
    public void setEPGGroupNMB(String eepggroupnmb) {
        this.EPGGroupNMB = eepggroupnmb;
    }

    /**
     * Gets user group nmb.
     *
     * @return the user group nmb
     */
    public String getUserGroupNMB() {
        return this.UserGroupNMB;
    }

    /**
     * Sets user group nmb.
     *
     * @param usergroupnmb the user group nmb
     */
    public void setUserGroupNMB(String usergroupnmb) {
        this.UserGroupNMB = usergroupnmb;
    }

    /**
     * Gets ser ip address.
     *
     * @return the ser ip address
     */
    public String getSerIpAddress() {
        // The server IP is kept as a string, with no format checking.
        return this.SerIpAddress;
    }

    /**
     * Sets ser ip address.
     *
     * @param serIpAddress the ser ip address
     */
    public void setSerIpAddress(String serIpAddress) {
        this.SerIpAddress = serIpAddress;
    }

    /**
     * Get domain names string [ ].
     *
     * @return the string [ ]
     */
    public String[] getDomainNames() {
        // Returns the stored array itself, so changes made by a caller are visible through this
        // object.
        return this.DomainNames;
    }

    /**
     * Sets domain names.
     *
     * @param domainNames the domain names
     */
    public void setDomainNames(String[] domainNames) {
        // The array is kept by reference, not copied. Nothing checks that it lines up with
        // DomainValues by length or order.
        this.DomainNames = domainNames;
    }

    /**
     * Get domain values string [ ].
     *
     * @return the string [ ]
     */
    public String[] getDomainValues() {
        // The same array instance that was set is returned.
        return this.DomainValues;
    }

    /**
     * Sets domain values.
     *
     * @param domainValues the domain values
     */
    public void setDomainValues(String[] domainValues) {
        // Stored by reference. Any pairing with DomainNames by index is up to the callers.
        this.DomainValues = domainValues;
    }
}
