package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getFormatProgress, as message 10910.
 */
public class GetFormatProgressRequest extends BaseRequest {
    /**
     * Sent under the key "progress"; left null, the key is omitted.
     */
    private String progress;

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
