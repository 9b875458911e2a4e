package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.deleteVideoFiles, as message 10204.
 */
public class DeleteVideoRequest extends BaseRequest {
    /**
     * Elements are written by their runtime type; an empty list is sent as [].
     */
    private List<?> videoIds;
    private String mode;

    public void setVideoIds(List<?> videoIds) {
        this.videoIds = videoIds;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
