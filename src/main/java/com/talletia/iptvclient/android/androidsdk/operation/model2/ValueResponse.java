package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50037 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ValueResponse extends BaseResponse {
    /**
     * Same shape as StringResponse, but bound to message 50037.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
