package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDeviceNamesExt, as message 10916.
 */
public class SetDeviceNameRequest extends BaseRequest {
    /**
     * Gson does not escape non-ASCII text, so names go out as written.
     */
    private String deviceName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
