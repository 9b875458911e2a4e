package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50034, as message 50034.
 */
public class GetTotalSpaceRequest extends BaseRequest {
    /**
     * Sent under the key "totalSpace"; left null, the key is omitted.
     */
    private String totalSpace;

    public void setTotalSpace(String totalSpace) {
        this.totalSpace = totalSpace;
    }
}
