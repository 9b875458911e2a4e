package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50041, as message 50041.
 */
public class SetLogLevelRequest extends BaseRequest {
    /**
     * Sent under the key "level"; left null, the key is omitted.
     */
    private String level;

    public void setLevel(String level) {
        this.level = level;
    }
}
