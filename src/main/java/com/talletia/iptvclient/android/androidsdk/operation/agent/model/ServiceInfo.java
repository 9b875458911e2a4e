package com.talletia.iptvclient.android.androidsdk.operation.agent.model;

/**
 * Reply of the agent's token handshake: name is the status, url the description, type the
 * access token, description the refresh token, version the lifetime in seconds.
 * Filled from JSON; the field names are the JSON keys.
 */
public class ServiceInfo
{
    private String name;

    private String url;

    private String type;

    private String description;

    private String version;

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public String getType()
    {
        return type;
    }

    public String getDescription()
    {
        return description;
    }

    public String getVersion()
    {
        return version;
    }
}
