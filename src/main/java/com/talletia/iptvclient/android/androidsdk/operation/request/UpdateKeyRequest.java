package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50046, as message 50046.
 */
public class UpdateKeyRequest extends BaseRequest {
    /**
     * Sent under the key "key"; left null, the key is omitted.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
