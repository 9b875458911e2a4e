/*
 * String keys and a few values used to name request parameters, response fields, DLNA and playback
 * properties, and login and authentication data. Several constants share one value, and some
 * values differ only in letter case, so a lookup must use exactly the spelling the other side
 * expects.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public class ParamKeys
{
    public static final String requestId = "requestID";
    public static final String requestIp = "requestIP";
    
    public static final String rawData = "RawData";
    public static final String objectKey = "Object";
    public static final String requestMethod = "requestMethod";
    /**
     * These two are values for the requestMethod key rather than keys themselves.
     */
    public static final String postMethod = "POST";
    public static final String getMethod = "GET";
    public static final String pageSize = "numperpage";
    /**
     * statusCode holds the same "returncode" value and statusMessage the same "errormsg";
     * resultReturnCode and errorMsg differ from these only in letter case, and exact-match lookups
     * treat them as different keys.
     */
    public static final String returnCode = "returncode";
    public static final String errorMessage = "errormsg";
    public static final String httpPostBody = "HttpPostBody";
    public static final String httpUrl = "HttpURL";
    public static final String methodKey = "Method";
    public static final String connectTimeout = "ConnTimeout";
    public static final String socketTimeout = "SocketTimeout";
    public static final String requestCharset = "RequestCharset";
    public static final String responseCharset = "ResponseCharset";
    public static final String requestHeader = "RequestHeader";
    /**
     * The value "UserID" is shared by userId, userIdentifier, loginUserId, resultUserId and
     * authUserId, so all five read and write the same entry of one map.
     */
    public static final String userId = "UserID";
    public static final String userToken = "UserToken";
    public static final String deviceUdn = "devudn";
    public static final String sessionIdKey = "SessionID";
    public static final String instanceId = "InstanceID";

    public static final String header = "Header";

    public static final String messageKey = "Message";
    public static final String dlnaOpFlag = "DlnaOPFlag";
    public static final String dlnaFlag = "DlnaFlag";
    public static final String dlnaDevFlag = "DlnaDevFlag";
    public static final String friendlyName = "FriendlyName";
    public static final String udn = "UDN";
    public static final String macAddress = "MacAddr";
    public static final String userIdentifier = "UserID";
    public static final String stbName = "STBName";
    public static final String stbLanguage = "STBLanguage";
    public static final String keyCode = "Keycode";
    public static final String speed = "Speed";
    public static final String channelCode = "channelcode";

    public static final String currentTransportState = "CurrentTransportState";
    public static final String currentTransportStatus = "CurrentTransportStatus";
    public static final String currentSpeed = "CurrentSpeed";
    public static final String track = "Track";
    public static final String trackDuration = "TrackDuration";
    public static final String trackMetaData = "TrackMetaData";
    public static final String trackUri = "TrackURI";
    public static final String relativeTime = "RelTime";
    public static final String absoluteTime = "AbsTime";
    public static final String relativeCount = "RelCount";
    public static final String absoluteCount = "AbsCount";
    public static final String currentVolume = "currentvolumn";
    public static final String content = "content";
    public static final String length = "length";
    public static final String currentUri = "CurrentURI";
    public static final String currentUriMetaData = "CurrentURIMetaData";
    public static final String pstUser = "pstUser";
    public static final String objectId = "ObjectID";
    public static final String type = "strType";
    public static final String programName = "Programname";
    public static final String breakpoint = "breakpoint";

    public static final String multiGateHostIp = "MultiGate_Host_IP";
    public static final String multiGateHostPort = "MultiGate_Host_Port";
    public static final String loginUserId = "UserID";
    /**
     * transactionId and spId have the same values as resultTransactionId and resultSpId below.
     */
    public static final String transactionId = "transactionID";
    public static final String spId = "SPID";
    public static final String oldUserToken = "OldUserToken";

    public static final String returnUrl = "ReturnURL";

    public static final String action = "Action";
    public static final String resultUserId = "UserID";
    public static final String resultTransactionId = "transactionID";
    public static final String result = "Result";
    public static final String resultSpId = "SPID";
    public static final String newUserToken = "NewUserToken";
    public static final String tokenExpiredTime = "TokenExpiredTime";
    public static final String resultReturnCode = "ReturnCode";
    public static final String errorMsg = "ErrorMsg";

    public static final String statusCode = "returncode";
    public static final String statusMessage = "errormsg";

    /**
     * serverIpAddress and serverIp differ only in letter case, so a case-sensitive map treats them
     * as two separate keys.
     */
    public static final String serverIpAddress = "SerIpAddress";
    public static final String epgDomain = "EPGDomain";
    public static final String serverIp = "seripaddress";
    public static final String authString = "AuthStr";
    public static final String realPassword = "RealPassword";
    public static final String realUserId = "RealUserID";
    public static final String authUserId = "UserID";
    public static final String iemg = "iemg";
    public static final String emgInfo = "EmgInfo";
    public static final String encryToken = "EncryToken";

    /**
     * authStr, emgDetails, epgHost and accountToken repeat the values of authString, emgInfo,
     * epgDomain and userToken.
     */
    public static final String authStr = "AuthStr";
    public static final String emgDetails = "EmgInfo";
    public static final String epgHost = "EPGDomain";
    public static final String accountToken = "UserToken";
    public static final String stypeUrl = "StypeUrl";
}
