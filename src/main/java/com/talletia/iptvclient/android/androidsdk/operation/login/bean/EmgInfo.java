/*
 * Holds a flat record of lower-case named text values, one String per field, each reached through
 * a getter and setter that store and return the value unchanged. Many items resemble those of
 * EPG75Rsp under other spellings, such as nodeid, nodeip and nodeport against ServNodeID,
 * ServNodeIP and ServNodePort, or langtype against DefaultLang, but nothing here converts between
 * the two classes. No check is made on null or empty input, and no field depends on another.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * No constructor is declared, so every field starts null until its setter runs.
 */
public class EmgInfo {
	/**
	 * Package access lets same-package code set these fields without going through the setters.
	 */
	String  userid;
	String  fuserid;
	String  status;
	String  stbid;
	String  teamid;
	String  stypeurl;
	String  bocode;
	String  nodeid;
	String  limitlevel;
	String  serterminalno;
	String  curchannel;
	/**
	 * Has no counterpart field in EPG75Rsp; it is only stored and returned here.
	 */
	String  epggroupid;
	String  nodeip;
	String  nodeport;
	/**
	 * The name venderid and its accessors getVenderid and setVenderid are spelled as they stand;
	 * callers must match that spelling exactly.
	 */
	String  venderid;
	String  vcdnid;
	String  citycode;
	String  servicetype;
	String  limitpwd;
	String  skintype;
	String  userlivetype;
	String  communitycode;
	String  islocked;
	String  definition;
	String  langtype;
	/**
	 * Held as text; any numeric use needs parsing by the caller, which must also handle null.
	 */
	String  credit;
	/**
	 * Its accessors share the names getBandwidth and setBandwidth with EPG75Rsp, though the two
	 * classes share no type.
	 */
	String  bandwidth;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFuserid() {
		return fuserid;
	}
	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStbid() {
		return stbid;
	}
	public void setStbid(String stbid) {
		this.stbid = stbid;
	}
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getStypeurl() {
		return stypeurl;
	}
	public void setStypeurl(String stypeurl) {
		this.stypeurl = stypeurl;
	}
	public String getBocode() {
		return bocode;
	}
	public void setBocode(String bocode) {
		this.bocode = bocode;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	public String getLimitlevel() {
		return limitlevel;
	}
	public void setLimitlevel(String limitlevel) {
		this.limitlevel = limitlevel;
	}
	public String getSerterminalno() {
		return serterminalno;
	}
	public void setSerterminalno(String serterminalno) {
		this.serterminalno = serterminalno;
	}
	public String getCurchannel() {
		return curchannel;
	}
	public void setCurchannel(String curchannel) {
		this.curchannel = curchannel;
	}
	public String getEpggroupid() {
		return epggroupid;
	}
	public void setEpggroupid(String epggroupid) {
		this.epggroupid = epggroupid;
	}
	public String getNodeip() {
		return nodeip;
	}
	public void setNodeip(String nodeip) {
		this.nodeip = nodeip;
	}
	public String getNodeport() {
		return nodeport;
	}
	public void setNodeport(String nodeport) {
		this.nodeport = nodeport;
	}
	public String getVenderid() {
		return venderid;
	}
	public void setVenderid(String venderid) {
		this.venderid = venderid;
	}
	public String getVcdnid() {
		return vcdnid;
	}
	public void setVcdnid(String vcdnid) {
		this.vcdnid = vcdnid;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public String getLimitpwd() {
		return limitpwd;
	}
	public void setLimitpwd(String limitpwd) {
		this.limitpwd = limitpwd;
	}
	public String getSkintype() {
		return skintype;
	}
	public void setSkintype(String skintype) {
		this.skintype = skintype;
	}
	public String getUserlivetype() {
		return userlivetype;
	}
	public void setUserlivetype(String userlivetype) {
		this.userlivetype = userlivetype;
	}
	public String getCommunitycode() {
		return communitycode;
	}
	public void setCommunitycode(String communitycode) {
		this.communitycode = communitycode;
	}
	public String getIslocked() {
		return islocked;
	}
	public void setIslocked(String islocked) {
		this.islocked = islocked;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public String getLangtype() {
		return langtype;
	}
	public void setLangtype(String langtype) {
		this.langtype = langtype;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}
}
