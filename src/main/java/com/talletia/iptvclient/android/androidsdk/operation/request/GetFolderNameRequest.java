package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendState, as message 10920.
 */
public class GetFolderNameRequest extends BaseRequest {
    /**
     * Sent under the key "path"; left null, the key is omitted.
     */
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
