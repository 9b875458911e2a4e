package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10915 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class StringResponse extends BaseResponse {
    /**
     * Same shape as ValueResponse, but bound to message 10915 instead.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
