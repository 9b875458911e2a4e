package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.setDiskSleep, as message 10905.
 */
public class SetDiskSleepRequest extends BaseRequest {
    private String diskName;
    private String mode;
    /**
     * sleepTime is a String, so a value such as 30 is sent as "30".
     */
    private String sleepTime;

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }
}
