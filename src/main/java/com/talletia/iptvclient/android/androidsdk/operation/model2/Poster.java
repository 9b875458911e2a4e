package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50035 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class Poster extends BaseResponse {
    /**
     * Null when the reply lacks posterUrl; the URL is not checked here.
     */
    private String posterUrl;

    public String getPosterUrl() {
        return posterUrl;
    }
}
