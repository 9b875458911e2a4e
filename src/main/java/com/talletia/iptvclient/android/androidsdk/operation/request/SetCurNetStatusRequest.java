package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50048, as message 50048.
 */
public class SetCurNetStatusRequest extends BaseRequest {
    /**
     * Sent under the key "netStatus"; left null, the key is omitted.
     */
    private String netStatus;

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
    }
}
