package com.talletia.iptvclient.android.androidsdk.operation.agent.model;

/**
 * Reply of the agent's relay service: name is the status, url the error text, logo the
 * payload in Base64.
 * Filled from JSON; the field names are the JSON keys.
 */
public class ChannelInfo
{
    private String name;

    private String url;

    private String logo;

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public String getLogo()
    {
        return logo;
    }
}
