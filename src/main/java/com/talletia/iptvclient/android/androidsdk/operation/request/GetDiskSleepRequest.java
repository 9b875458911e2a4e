package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDiskSleep, as message 10904.
 */
public class GetDiskSleepRequest extends BaseRequest {
    /**
     * Sent under the key "diskName"; left null, the key is omitted.
     */
    private String diskName;

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }
}
