package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.deleteBookmark, as message 10203.
 */
public class DeleteBookmarkRequest extends BaseRequest {
    /**
     * Sent under the key "videoId"; left null, the key is omitted.
     */
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
