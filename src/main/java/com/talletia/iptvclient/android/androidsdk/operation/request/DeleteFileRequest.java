package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.setBookmarkName, as message 50021.
 */
public class DeleteFileRequest extends BaseRequest {
    /**
     * Each path field is optional here; any one left null is left out of the JSON.
     */
    private String filePath;
    private String fileType;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
