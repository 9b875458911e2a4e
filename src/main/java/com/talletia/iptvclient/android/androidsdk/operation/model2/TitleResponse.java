package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50004 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class TitleResponse extends BaseResponse {
    /**
     * Null when the reply lacks title; empty text is kept as is.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
