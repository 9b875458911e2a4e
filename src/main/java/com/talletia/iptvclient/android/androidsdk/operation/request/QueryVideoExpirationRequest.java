package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50033, as message 50033.
 */
public class QueryVideoExpirationRequest extends BaseRequest {
    /**
     * Sent under the key "videoId"; left null, the key is omitted.
     */
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
