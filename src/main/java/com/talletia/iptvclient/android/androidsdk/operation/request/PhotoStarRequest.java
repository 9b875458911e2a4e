package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.addOrDeleteItems, as message 10105.
 */
public class PhotoStarRequest extends BaseRequest {
    /**
     * photoIds and photoId are both sent when both are set; neither replaces the other.
     */
    private List<?> photoIds;
    private String starred;
    private String photoId;

    public void setPhotoIds(List<?> photoIds) {
        this.photoIds = photoIds;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
