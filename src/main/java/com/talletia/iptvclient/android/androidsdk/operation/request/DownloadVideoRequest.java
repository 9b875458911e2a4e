package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50001, as message 50001.
 */
public class DownloadVideoRequest extends BaseRequest {
    private String videoUrl;
    private String savePath;
    private String videoId;
    private String videoName;
    /**
     * fileSize is a String, so it is sent quoted, e.g. "1024" rather than 1024.
     */
    private String fileSize;
    private String quality;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
