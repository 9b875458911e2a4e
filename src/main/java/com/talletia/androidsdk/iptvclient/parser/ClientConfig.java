package com.talletia.androidsdk.iptvclient.parser;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The agent's settings, read from the SDK's settings file (DeviceUtils) by initialize. Service
 * names are request ids of the request config; AgentServices lists, comma separated, the services
 * whose requests go through the agent.
 */
public class ClientConfig
{
    /**
     * Created lazily under the class lock; the getters return the defaults below until initialize
     * runs.
     */
    private static ClientConfig instance = null;

    private boolean agentRequired = false;

    private int tokenRefreshMillis = 0;

    private String handshakeServiceName = "";

    private String loginServiceName = "";

    private String relayServiceName = "";

    private String pathServiceName = "";

    private String relayUrl = null;

    private String frameUrl = null;

    private List<String> agentServices = Arrays.asList();

    public static synchronized ClientConfig getInstance()
    {
        if (null == instance)
        {
            instance = new ClientConfig();
        }
        return instance;
    }

    public void initialize(Context context)
    {
        // Only "true", in any case, enables the agent; a missing value leaves it off.
        agentRequired = "true".equalsIgnoreCase(DeviceUtils.getProperty("AgentRequired"));
        // Defaults to 300000 ms, five minutes; a non-numeric value makes initialize throw
        // NumberFormatException.
        tokenRefreshMillis = Integer.parseInt(DeviceUtils.getProperty("AgentTokenRefreshMillis", "300000").trim());
        handshakeServiceName = DeviceUtils.getProperty("AgentHandshakeService", "");
        loginServiceName = DeviceUtils.getProperty("AgentLoginService", "");
        relayServiceName = DeviceUtils.getProperty("AgentRelayService", "");
        pathServiceName = DeviceUtils.getProperty("AgentPathService", "");
        relayUrl = DeviceUtils.getProperty("AgentRelayUrl");
        frameUrl = DeviceUtils.getProperty("AgentFrameUrl");
        // Commas may have spaces around them: "1050, 1100" gives 1050 and 1100.
        agentServices = Arrays.asList(DeviceUtils.getProperty("AgentServices", "").split("\\s*,\\s*"));
    }

    /** Whether the token handshake is done at all. */
    public boolean isAgentRequired()
    {
        return agentRequired;
    }

    /** How long before the token expires it is refreshed. */
    public int getTokenRefreshMillis()
    {
        return tokenRefreshMillis;
    }

    public boolean needsAgent(String serviceName)
    {
        // Always false when the agent is not required; otherwise the name must match exactly, case
        // included.
        return agentRequired && null != serviceName && agentServices.contains(serviceName);
    }

    public String getHandshakeServiceName()
    {
        return handshakeServiceName;
    }

    public String getLoginServiceName()
    {
        return loginServiceName;
    }

    public String getRelayServiceName()
    {
        return relayServiceName;
    }

    public String getPathServiceName()
    {
        return pathServiceName;
    }

    public String getRelayUrl()
    {
        return relayUrl;
    }

    public String getFrameUrl()
    {
        return frameUrl;
    }

    /** The name the agent knows a service by (AgentServiceName.&lt;service&gt;), else the service name. */
    public String getServiceDisplayName(String serviceName)
    {
        return DeviceUtils.getProperty("AgentServiceName." + serviceName, serviceName);
    }

    /** The sub code an agent error is reported with (AgentErrorCode.&lt;error&gt;), else 99. */
    public int getServiceCode(String errorCode)
    {
        // A configured value that is not an integer throws NumberFormatException.
        return Integer.parseInt(DeviceUtils.getProperty("AgentErrorCode." + errorCode, "99").trim());
    }
}
