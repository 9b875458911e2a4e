/*
 * Maps the two transport schemes to fixed integer codes, HTTP 0 and HTTPS 1, read through getCode.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

/**
 * 协议枚举
 */
public enum Protocol {
    /**
     * HTTP
     */
    HTTP(0),
    /**
     * HTTPS
     */
    HTTPS(1);


    private final int code;


    Protocol(final int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }
}
