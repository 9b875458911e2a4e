package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10910/10919 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class TextResponse extends BaseResponse {
    /**
     * Decodes replies to both 10910 and 10919, so this field must suit both.
     */
    private String text;

    public String getText() {
        return text;
    }
}
