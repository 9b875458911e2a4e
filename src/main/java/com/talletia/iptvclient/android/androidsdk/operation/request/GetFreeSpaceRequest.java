package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50035, as message 50035.
 */
public class GetFreeSpaceRequest extends BaseRequest {
    /**
     * Sent under the key "freeSpace"; left null, the key is omitted.
     */
    private String freeSpace;

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }
}
