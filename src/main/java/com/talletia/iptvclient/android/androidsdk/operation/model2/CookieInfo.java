package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10920 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class CookieInfo extends BaseResponse {
    /**
     * Null when the reply has no cookie key; kept as sent.
     */
    private String cookie;

    public String getCookie() {
        return cookie;
    }
}
