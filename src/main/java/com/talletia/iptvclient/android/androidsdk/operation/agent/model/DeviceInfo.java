package com.talletia.iptvclient.android.androidsdk.operation.agent.model;

/**
 * Reply of the agent's frame service: macAddress is the status (none, invalid_token or an
 * error), serialNumber the payload, model the session id.
 * Filled from JSON; the field names are the JSON keys.
 */
public class DeviceInfo
{
    private String macAddress;

    private String serialNumber;

    private String model;

    public String getMacAddress()
    {
        return macAddress;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getModel()
    {
        return model;
    }
}
