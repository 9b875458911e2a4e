package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * Device information (message 10903), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class ExtendedRecord {
    /**
     * Same eight fields as DeviceInfo, the Gson reply to message 10903; a field added there has no
     * place here unless it is added to this class too.
     */
    private String deviceId;
    private String manufacturer;
    private String osVersion;
    private String model;
    private String macAddress;
    private String firmware;
    /**
     * All values stay text, as DeviceInfo reads them, and any field never set is null.
     */
    private String ipAddress;
    private String serialNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
