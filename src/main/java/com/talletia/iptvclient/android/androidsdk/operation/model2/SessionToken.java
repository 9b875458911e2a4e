package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10916 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class SessionToken extends BaseResponse {
    /**
     * Null when the reply carries no token key; stored as sent.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
