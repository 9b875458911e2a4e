/*
 * Integer result codes kept as constants in a class that cannot be instantiated. Some names share
 * one value, and the list includes standard HTTP server error statuses.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public final class ResultCodes
{
    private ResultCodes()
    {}

    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    /**
     * code5b has the same value as code5, as code1000b, code1200b and code8500b do with their
     * partners; two equal values cannot both appear as case labels in one switch.
     */
    public static final int code5b = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    /**
     * Standard HTTP 5xx statuses: internal server error, bad gateway, service unavailable, gateway
     * timeout, and HTTP version not supported.
     */
    public static final int httpInternalError = 500;
    public static final int httpBadGateway = 502;
    public static final int httpServiceUnavailable = 503;
    public static final int httpGatewayTimeout = 504;
    public static final int httpVersionNotSupported = 505;
    public static final int code1000 = 1000;
    public static final int code1000b = 1000;
    public static final int code1100 = 1100;
    public static final int code1200 = 1200;
    public static final int code1300 = 1300;
    public static final int code1400 = 1400;
    public static final int code1401 = 1401;
    public static final int code1410 = 1410;
    public static final int code1411 = 1411;
    public static final int code1200b = 1200;
    public static final int code1204 = 1204;
    public static final int code1205 = 1205;
    /**
     * A consecutive run from 8500 to 8519, with code8500b duplicating the first value.
     */
    public static final int code8500 = 8500;
    public static final int code8500b = 8500;
    public static final int code8501 = 8501;
    public static final int code8502 = 8502;
    public static final int code8503 = 8503;
    public static final int code8504 = 8504;
    public static final int code8505 = 8505;
    public static final int code8506 = 8506;
    public static final int code8507 = 8507;
    public static final int code8508 = 8508;
    public static final int code8509 = 8509;
    public static final int code8510 = 8510;
    public static final int code8511 = 8511;
    public static final int code8512 = 8512;
    public static final int code8513 = 8513;
    public static final int code8514 = 8514;
    public static final int code8515 = 8515;
    public static final int code8516 = 8516;
    public static final int code8517 = 8517;
    public static final int code8518 = 8518;
    public static final int code8519 = 8519;
}
