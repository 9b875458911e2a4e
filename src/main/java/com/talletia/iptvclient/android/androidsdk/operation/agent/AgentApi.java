package com.talletia.iptvclient.android.androidsdk.operation.agent;

import android.content.Context;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.net.request.RequestContext;

import java.util.Map;

/**
 * An agent that requests go through when the SDK runs in agent mode (see AgentFactory).
 */
public interface AgentApi
{
    /** Reads the agent settings. */
    void initialize(Context context);

    /** Starts the token handshake with the "username" and "password" of params. */
    void start(Map params, ResultCallback callback);

    /** Sends a configured request through the agent; the answer reaches the context's listener. */
    void process(ClientRequest clientRequest, RequestContext requestContext);

    /** Sends a request of the path service (images) through the agent. */
    void update(RequestContext requestContext);
}
