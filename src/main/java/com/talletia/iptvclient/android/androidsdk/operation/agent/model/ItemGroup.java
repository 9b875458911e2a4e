package com.talletia.iptvclient.android.androidsdk.operation.agent.model;

/**
 * Reply of the agent's login service: groupName is the status.
 * Filled from JSON; the field names are the JSON keys.
 */
public class ItemGroup
{
    private String groupName;

    public String getGroupName()
    {
        return groupName;
    }
}
