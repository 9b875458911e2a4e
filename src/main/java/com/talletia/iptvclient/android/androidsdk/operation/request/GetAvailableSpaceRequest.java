package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50036, as message 50036.
 */
public class GetAvailableSpaceRequest extends BaseRequest {
    /**
     * Sent under the key "availableSpace"; left null, the key is omitted.
     */
    private String availableSpace;

    public void setAvailableSpace(String availableSpace) {
        this.availableSpace = availableSpace;
    }
}
