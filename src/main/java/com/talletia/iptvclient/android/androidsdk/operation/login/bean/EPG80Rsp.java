/*
 * Holds another response as eight text fields, among them a return code and message, a terminal
 * number, an IP address and port, and an auth string, each behind a getter and setter; only
 * setEmgInfo does more than a plain assignment.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

public class EPG80Rsp {

	String	 returncode;
	String	 errormsg;
	String	 serterminalno;
	String	 seripaddress;
	String	 AuthStr;
	String   iemg;
	String  serport;
 String	EmgInfo;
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
	public String getSerterminalno() {
		return serterminalno;
	}
	public void setSerterminalno(String serterminalno) {
		this.serterminalno = serterminalno;
	}
	public String getSeripaddress() {
		return seripaddress;
	}
	public void setSeripaddress(String seripaddress) {
		this.seripaddress = seripaddress;
	}
	public String getAuthStr() {
		return AuthStr;
	}
	public void setAuthStr(String authStr) {
		AuthStr = authStr;
	}
	public String getIemg() {
		return iemg;
	}
	public void setIemg(String iemg) {
		this.iemg = iemg;
	}
	public String getEmgInfo() {
		return EmgInfo;
	}
	public void setEmgInfo(String emgInfo) {
		// A null argument returns early and keeps the previous text; any other value, an empty
		// string included, replaces it. Example: after setEmgInfo("x") then setEmgInfo(null),
		// getEmgInfo() still returns "x".
		if(null == emgInfo) return;
		EmgInfo = emgInfo;
	}
	public String getSerport() {
		return serport;
	}
	public void setSerport(String serport) {
		this.serport = serport;
	}
	
}
