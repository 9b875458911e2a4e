package com.talletia.iptvclient.android.androidsdk.operation.agent;

import com.talletia.iptvclient.android.androidsdk.operation.agent.impl.HandshakeAgent;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

/**
 * Gives the agent for the AgentType setting: "handshake" is HandshakeAgent, which is initialized
 * on first use. Other types have no agent (null).
 */
public class AgentFactory
{
    public static final String TYPE_HANDSHAKE = "handshake";

    private static boolean initialized = false;

    public static synchronized AgentApi createAgent(String type)
    {
        if (!TYPE_HANDSHAKE.equalsIgnoreCase(type))
        {
            return null;
        }
        HandshakeAgent agent = HandshakeAgent.getInstance();
        if (!initialized)
        {
            agent.initialize(DeviceUtils.getContext());
            initialized = true;
        }
        return agent;
    }
}
