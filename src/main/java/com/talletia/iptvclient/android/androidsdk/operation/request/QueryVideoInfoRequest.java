package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50032, as message 50032.
 */
public class QueryVideoInfoRequest extends BaseRequest {
    /**
     * Sent under the key "videoId"; left null, the key is omitted.
     */
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
