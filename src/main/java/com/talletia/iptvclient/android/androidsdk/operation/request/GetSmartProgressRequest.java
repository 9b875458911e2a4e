package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendDiskState, as message 10919.
 */
public class GetSmartProgressRequest extends BaseRequest {
    /**
     * Sent under the key "progress"; left null, the key is omitted.
     */
    private String progress;

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
