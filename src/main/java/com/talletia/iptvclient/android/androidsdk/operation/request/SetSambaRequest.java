package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.setSamba, as message 10906.
 */
public class SetSambaRequest extends BaseRequest {
    /**
     * enabled is a String, so "true" is sent quoted, not as a JSON boolean.
     */
    private String enabled;

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
