package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.sendPlayList, as message 10108.
 */
public class UsbExportRequest extends BaseRequest {
    /**
     * An empty files list is sent as []; a null one and a null path are omitted.
     */
    private String path;
    private List<?> files;
    private String target;

    public void setPath(String path) {
        this.path = path;
    }

    public void setFiles(List<?> files) {
        this.files = files;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
