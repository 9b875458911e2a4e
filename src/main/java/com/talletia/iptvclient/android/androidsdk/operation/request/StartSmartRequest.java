package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.startDiskSmart, as message 10912.
 */
public class StartSmartRequest extends BaseRequest {
    /**
     * path and mode are independent keys; whichever is left null is omitted.
     */
    private String path;
    private String mode;

    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
