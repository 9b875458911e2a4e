package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendStb, as message 10104.
 */
public class PhotoIndexRequest extends BaseRequest {
    private String folder;
    /**
     * index is a String, so a numeric position is sent quoted, e.g. "3".
     */
    private String index;
    private String photoId;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
