package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50012, as message 50012.
 */
public class ChangeVideoStorePathRequest extends BaseRequest {
    /**
     * Sent under the key "storePath"; left null, the key is omitted.
     */
    private String storePath;

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }
}
