/*
 * Holds one response record as a flat set of text values, one String field per item, each read and
 * written through a getter and setter that store and return the value unchanged, with no parsing,
 * checking or defaulting. A field keeps whatever was last set, including null or an empty string,
 * so callers must handle missing items themselves. Items that look numeric or boolean, such as
 * ports, durations, expiry times and flags, stay text here and must be converted where they are
 * used. The class keeps no other state and needs no call order.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every field null
 * and is filled one value at a time through the setters.
 */
public class EPG75Rsp {
    /**
     * Fields have package access, so code in this package can read or write them directly without
     * the accessors; their capitalised names are kept as they stand.
     */
    String ReturnCode;
    String ErrorMsg;
    String UserID;
    String FatherUserID;
    String UserIP;
    String STBID;
    String VendorID;
    String UserToken;
    String EpgServerIP;
    String IsSupportLock;
    /**
     * Kept as text like every field here; a caller needing a number must parse it and handle null,
     * empty or non-numeric content itself.
     */
    String PreviewMsecond;
    String ChannelSwitchmode;
    String LoginDate;
    String SkinType;
    String VcdnID;
    String AreaNO;
    String TradeID;
    String UserStatus;
    String StypeUrl;
    String BoCode;
    String TeamID;
    String LimitLevel;
    String LimitPwd;
    String CurChannel;
    String CityCode;
    /**
     * No format is imposed on this value here, and nothing compares it with a clock; any expiry
     * handling belongs to the caller.
     */
    String TokenExpiredTime;
    String ServNodeID;
    String ServNodeIP;
    /**
     * Port as text, separate from ServNodeIP; this class neither checks nor combines the two.
     */
    String ServNodePort;
    String ServNodeType;
    String UserLiveType;
    String StbMac;
    String TerminalNo;
    String NpvrStamp;
    String RateID;
    String ResoID;
    String IsLocked;
    String CommunityCode;
    String UserName;
    String DefaultLang;
    String Definition;
    String ServiceCode;
    String CreditLimit;
    String bandwidth;
    String blocktitlelevel;
    String privatesetting;
    String isUTCTime;
    /**
     * The accessors of paymode follow right after it, with getter getPaymode but lower-case setter
     * setpaymode; code that looks accessors up by name must use these exact spellings.
     */
    String paymode;

    public String getPaymode() {
        return paymode;
    }

    public void setpaymode(String paymode) {
        this.paymode = paymode;
    }


    /**
     * Declared between methods; its accessors getdtvaccount and setdtvaccount keep an
     * all-lower-case spelling, so renaming them breaks every caller that uses them.
     */
    String dtvaccount;

    public String getdtvaccount() {
        return dtvaccount;
    }

    public void setdtvaccount(String dtvaccount) {
        this.dtvaccount = dtvaccount;
    }

    /**
     * Another field declared among the methods; its lower-case accessors getiplimitflag and
     * setiplimitflag sit at the end of the class.
     */
    String iplimitflag;

    /**
     * ReturnCode and ErrorMsg are returned exactly as set; nothing here compares them with a
     * success value, so that decision is the caller's.
     */
    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getFatherUserID() {
        return FatherUserID;
    }

    public void setFatherUserID(String fatherUserID) {
        FatherUserID = fatherUserID;
    }

    public String getUserIP() {
        return UserIP;
    }

    public void setUserIP(String userIP) {
        UserIP = userIP;
    }

    public String getSTBID() {
        return STBID;
    }

    /**
     * The parameter has the field's own name, so this. is needed to reach the field; without it
     * the parameter would be assigned to itself and STBID would stay unchanged.
     */
    public void setSTBID(String STBID) {
        this.STBID = STBID;
    }

    public String getVendorID() {
        return VendorID;
    }

    public void setVendorID(String vendorID) {
        VendorID = vendorID;
    }

    public String getUserToken() {
        return UserToken;
    }

    /**
     * Stored and returned as given; this class does not encode, decode or check the token.
     */
    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getEpgServerIP() {
        return EpgServerIP;
    }

    public void setEpgServerIP(String epgServerIP) {
        EpgServerIP = epgServerIP;
    }

    public String getIsSupportLock() {
        return IsSupportLock;
    }

    public void setIsSupportLock(String isSupportLock) {
        IsSupportLock = isSupportLock;
    }

    public String getPreviewMsecond() {
        return PreviewMsecond;
    }

    public void setPreviewMsecond(String previewMsecond) {
        PreviewMsecond = previewMsecond;
    }

    public String getChannelSwitchmode() {
        return ChannelSwitchmode;
    }

    public void setChannelSwitchmode(String channelSwitchmode) {
        ChannelSwitchmode = channelSwitchmode;
    }

    public String getLoginDate() {
        return LoginDate;
    }

    public void setLoginDate(String loginDate) {
        LoginDate = loginDate;
    }

    public String getSkinType() {
        return SkinType;
    }

    public void setSkinType(String skinType) {
        SkinType = skinType;
    }

    public String getVcdnID() {
        return VcdnID;
    }

    public void setVcdnID(String vcdnID) {
        VcdnID = vcdnID;
    }

    public String getAreaNO() {
        return AreaNO;
    }

    public void setAreaNO(String areaNO) {
        AreaNO = areaNO;
    }

    public String getTradeID() {
        return TradeID;
    }

    public void setTradeID(String tradeID) {
        TradeID = tradeID;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public String getStypeUrl() {
        return StypeUrl;
    }

    public void setStypeUrl(String stypeUrl) {
        StypeUrl = stypeUrl;
    }

    public String getBoCode() {
        return BoCode;
    }

    public void setBoCode(String boCode) {
        BoCode = boCode;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public String getLimitLevel() {
        return LimitLevel;
    }

    public void setLimitLevel(String limitLevel) {
        LimitLevel = limitLevel;
    }

    public String getLimitPwd() {
        return LimitPwd;
    }

    public void setLimitPwd(String limitPwd) {
        LimitPwd = limitPwd;
    }

    public String getCurChannel() {
        return CurChannel;
    }

    public void setCurChannel(String curChannel) {
        CurChannel = curChannel;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getTokenExpiredTime() {
        return TokenExpiredTime;
    }

    public void setTokenExpiredTime(String tokenExpiredTime) {
        TokenExpiredTime = tokenExpiredTime;
    }

    public String getServNodeID() {
        return ServNodeID;
    }

    public void setServNodeID(String servNodeID) {
        ServNodeID = servNodeID;
    }

    public String getServNodeIP() {
        return ServNodeIP;
    }

    public void setServNodeIP(String servNodeIP) {
        ServNodeIP = servNodeIP;
    }

    public String getServNodePort() {
        return ServNodePort;
    }

    public void setServNodePort(String servNodePort) {
        ServNodePort = servNodePort;
    }

    public String getServNodeType() {
        return ServNodeType;
    }

    public void setServNodeType(String servNodeType) {
        ServNodeType = servNodeType;
    }

    public String getUserLiveType() {
        return UserLiveType;
    }

    public void setUserLiveType(String userLiveType) {
        UserLiveType = userLiveType;
    }

    public String getStbMac() {
        return StbMac;
    }

    public void setStbMac(String stbMac) {
        StbMac = stbMac;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        TerminalNo = terminalNo;
    }

    public String getNpvrStamp() {
        return NpvrStamp;
    }

    public void setNpvrStamp(String npvrStamp) {
        NpvrStamp = npvrStamp;
    }

    public String getRateID() {
        return RateID;
    }

    public void setRateID(String rateID) {
        RateID = rateID;
    }

    public String getResoID() {
        return ResoID;
    }

    public void setResoID(String resoID) {
        ResoID = resoID;
    }

    public String getIsLocked() {
        return IsLocked;
    }

    public void setIsLocked(String isLocked) {
        IsLocked = isLocked;
    }

    public String getCommunityCode() {
        return CommunityCode;
    }

    public void setCommunityCode(String communityCode) {
        CommunityCode = communityCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDefaultLang() {
        return DefaultLang;
    }

    public void setDefaultLang(String defaultLang) {
        DefaultLang = defaultLang;
    }

    public String getDefinition() {
        return Definition;
    }

    public void setDefinition(String definition) {
        Definition = definition;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getCreditLimit() {
        return CreditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        CreditLimit = creditLimit;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    /**
     * From bandwidth on, the field names start lower case and match their parameters, so these
     * setters need this. just as setSTBID does.
     */
    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getBlocktitlelevel() {
        return blocktitlelevel;
    }

    public void setBlocktitlelevel(String blocktitlelevel) {
        this.blocktitlelevel = blocktitlelevel;
    }

    public String getPrivatesetting() {
        return privatesetting;
    }

    public void setPrivatesetting(String privatesetting) {
        this.privatesetting = privatesetting;
    }

    public String getIsUTCTime() {
        return isUTCTime;
    }

    /**
     * A flag kept as text; nothing here turns it into a boolean, so callers decide which strings
     * count as set.
     */
    public void setIsUTCTime(String isUTCTime) {
        this.isUTCTime = isUTCTime;
    }

    /**
     * Lower-case name, unlike most accessors here; the matching setter below uses the same
     * spelling.
     */
    public String getiplimitflag() {
        return iplimitflag;
    }

    public void setiplimitflag(String iplimitflag) {
        this.iplimitflag = iplimitflag;
    }
}
