package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50042, as message 50042.
 */
public class SetSpaceThresholdRequest extends BaseRequest {
    /**
     * Sent under the key "threshold"; left null, the key is omitted.
     */
    private String threshold;

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }
}
