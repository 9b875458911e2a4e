package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.getMusicByIds, as message 10301.
 */
public class DeleteMusicRequest extends BaseRequest {
    /**
     * Elements are written by their runtime type; an empty list is sent as [].
     */
    private List<?> musicIds;
    private String mode;

    public void setMusicIds(List<?> musicIds) {
        this.musicIds = musicIds;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
