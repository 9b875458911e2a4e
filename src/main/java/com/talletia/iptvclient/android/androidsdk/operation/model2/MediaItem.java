package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10001 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class MediaItem extends BaseResponse {
    /**
     * Same three fields as AddressRecord, built for this message; keep both in step.
     */
    private String format;
    private String url;
    private String title;

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
