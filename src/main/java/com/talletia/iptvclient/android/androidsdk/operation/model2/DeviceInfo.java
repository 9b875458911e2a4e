package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10903 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class DeviceInfo extends BaseResponse {
    /**
     * Same fields as ExtendedRecord; each is null when its key is missing. Addresses and versions
     * stay plain text that nothing here parses or checks.
     */
    private String deviceId;
    private String manufacturer;
    private String osVersion;
    private String model;
    private String macAddress;
    private String firmware;
    private String ipAddress;
    private String serialNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
