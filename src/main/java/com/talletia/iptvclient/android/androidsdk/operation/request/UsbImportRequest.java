package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.sendList107, as message 10107.
 */
public class UsbImportRequest extends BaseRequest {
    /**
     * An empty files list is sent as []; a null one is omitted.
     */
    private List<?> files;
    private String path;

    public void setFiles(List<?> files) {
        this.files = files;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
