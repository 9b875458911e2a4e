/*
 * SDK-wide constants that cannot be instantiated: protocol and client identifiers, the session id
 * key, broadcast action names and their parameter values, a heartbeat interval, and a set of
 * result codes.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public final class SdkConstants
{
    private SdkConstants()
    {
    }

    public static final String protocolVersion = "8";
    public static final String clientType = "IPTVCLIENT_ANDROID";
    public static final int clientFlag = 1;
    public static final String sessionIdKey = "CLIENT_SESSION_ID";
    public static final String sdkName = "AndroidSDK";
    public static final int heartbeatInterval = 600;
    /**
     * The Android platform's broadcast action for phone call state changes.
     */
    public static final String phoneStateAction = "android.intent.action.PHONE_STATE";
    public static final String heartbeatAction = "com.talletia.iptvclient.android.broadcast.action.heartbeat";
    /**
     * Sent with the broadcastParamField extra, whose values include logoutParam and exitParam.
     */
    public static final String logoutAction = "com.talletia.iptvclient.android.broadcast.action.logout";
    public static final String broadcastParamField = "BroadcastParamField";
    public static final String logoutParam = "Logout";
    public static final String exitParam = "Exit";

    /**
     * Codes 1100 and 1000 have the same values as ResultCodes.code1100 and code1000.
     */
    public static final int resultCode1100 = 1100;
    public static final int resultCode1000 = 1000;
    public static final int resultCode1010 = 1010;
    public static final int resultCode1020 = 1020;
    public static final int resultCode1030 = 1030;
    public static final int resultCode1040 = 1040;
    public static final int resultCode1060 = 1060;
}
