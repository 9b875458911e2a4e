/*
 * Holds a response of domain addresses with their backups, a user token with its expiry, two group
 * numbers and a transaction ID, all as text behind getters and setters. Only EPGDomain is
 * interpreted: getEPGDomain and getEPGPort each parse it as a URL on every call, returning its
 * host and its port, and each falls back differently when it does not parse. Nothing is cached, so
 * a later setEPGDomain changes what both return.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

import com.talletia.iptvclient.android.androidsdk.common.UrlUtils;
import java.net.MalformedURLException;
import java.net.URL;

public class LINKAGE63Rsp {
	String result;
	String description;
    String EPGDomain;
    String EPGDomainBackup;
    String UpgradeDomain;
    String UpgradeDomainBackup;
    String ManagementDomain;
    String ManagementDomainBackup;
    String NTPDomain;
    String NTPDomainBackup;
    String TVMSDomain;
    String TVMSDomainBackup;
    String UserToken;
    String UserTokenExpiredTime;
    String EPGGroupNMB;
    String UserGroupNMB;
    String transactionID;
	
    public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEPGDomain() {
		URL url = null;
		String ip = "";
		try {
			url = new URL(EPGDomain);
			ip = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ip = EPGDomain;
		}
		return ip;
	}
	/**
	 * The port of EPGDomain, or the default port of its scheme; "8080" when it is no URL.
	 */
	public String getEPGPort() {
		try {
			URL url = new URL(EPGDomain);
			return String.valueOf(UrlUtils.getPort(url));
		} catch (MalformedURLException e) {
			// Example: a bare "host" fails to parse and gives "8080" whatever port the server
			// really uses; only a scheme-prefixed value reaches the parsed port.
			return "8080";
		}
	}
	public void setEPGDomain(String ePGDomain) {
		EPGDomain = ePGDomain;
	}
	/**
	 * The backup and all other domains are returned raw, without the URL parsing that getEPGDomain
	 * applies.
	 */
	public String getEPGDomainBackup() {
		return EPGDomainBackup;
	}
	public void setEPGDomainBackup(String ePGDomainBackup) {
		EPGDomainBackup = ePGDomainBackup;
	}
	public String getUpgradeDomain() {
		return UpgradeDomain;
	}
	public void setUpgradeDomain(String upgradeDomain) {
		UpgradeDomain = upgradeDomain;
	}
	public String getUpgradeDomainBackup() {
		return UpgradeDomainBackup;
	}
	public void setUpgradeDomainBackup(String upgradeDomainBackup) {
		UpgradeDomainBackup = upgradeDomainBackup;
	}
	public String getManagementDomain() {
		return ManagementDomain;
	}
	public void setManagementDomain(String managementDomain) {
		ManagementDomain = managementDomain;
	}
	public String getManagementDomainBackup() {
		return ManagementDomainBackup;
	}
	public void setManagementDomainBackup(String managementDomainBackup) {
		ManagementDomainBackup = managementDomainBackup;
	}
	public String getNTPDomain() {
		return NTPDomain;
	}
	public void setNTPDomain(String nTPDomain) {
		NTPDomain = nTPDomain;
	}
	public String getNTPDomainBackup() {
		return NTPDomainBackup;
	}
	public void setNTPDomainBackup(String nTPDomainBackup) {
		NTPDomainBackup = nTPDomainBackup;
	}
	public String getTVMSDomain() {
		return TVMSDomain;
	}
	public void setTVMSDomain(String tVMSDomain) {
		TVMSDomain = tVMSDomain;
	}
	public String getTVMSDomainBackup() {
		return TVMSDomainBackup;
	}
	public void setTVMSDomainBackup(String tVMSDomainBackup) {
		TVMSDomainBackup = tVMSDomainBackup;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getUserTokenExpiredTime() {
		return UserTokenExpiredTime;
	}
	public void setUserTokenExpiredTime(String userTokenExpiredTime) {
		UserTokenExpiredTime = userTokenExpiredTime;
	}
	public String getEPGGroupNMB() {
		return EPGGroupNMB;
	}
	public void setEPGGroupNMB(String ePGGroupNMB) {
		EPGGroupNMB = ePGGroupNMB;
	}
	public String getUserGroupNMB() {
		return UserGroupNMB;
	}
	public void setUserGroupNMB(String userGroupNMB) {
		UserGroupNMB = userGroupNMB;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
    
}
