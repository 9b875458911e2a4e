package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.addBookmark, as message 10202.
 */
public class AddBookmarkRequest extends BaseRequest {
    /**
     * Answered by EmptyResponseA, which carries only returncode and seq; both fields stay null
     * until set.
     */
    private String videoId;
    private String position;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
