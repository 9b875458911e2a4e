package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50003, as message 50003.
 */
public class UpdateVideoInfoRequest extends BaseRequest {
    /**
     * videoId and title are separate keys; a null title is simply not sent.
     */
    private String videoId;
    private String title;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
