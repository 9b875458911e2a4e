package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.sendMediaByCategory, as message 10106.
 */
public class DeletePhotoRequest extends BaseRequest {
    /**
     * An empty list is sent as [] and a null one is omitted; photoPath is set separately.
     */
    private List<?> photoList;
    private String photoPath;

    public void setPhotoList(List<?> photoList) {
        this.photoList = photoList;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
