package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50002, as message 50002.
 */
public class UpdateUrlRequest extends BaseRequest {
    private String url;
    private String backupUrl;
    private String updateType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
