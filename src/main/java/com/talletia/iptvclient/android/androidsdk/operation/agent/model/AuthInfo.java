package com.talletia.iptvclient.android.androidsdk.operation.agent.model;

/**
 * Reply of the agent's relay service for images: token is the status, secret the image in
 * Base64.
 * Filled from JSON; the field names are the JSON keys.
 */
public class AuthInfo
{
    private String token;

    private String secret;

    public String getToken()
    {
        return token;
    }

    public String getSecret()
    {
        return secret;
    }
}
