/*
 * Handles the agent's reply to an item-group request, with a one-time retry through a token
 * refresh. The static resent map is shared by all instances and keyed by the caller's
 * RequestContext. Its entry is removed on every answer for that context, so it covers exactly one
 * re-send. Because the keys are weak, an entry also disappears once its context is garbage
 * collected. A parsed ItemGroup whose groupName is "invalid_token" also triggers a refresh.
 * Otherwise the agent's response is returned untouched, and parse failures become the code 5 error
 * body.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.impl;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.ResultCallback;
import com.talletia.iptvclient.android.androidsdk.operation.agent.model.ItemGroup;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * Like the version-info listener, but here an empty or blank body counts as an expired token and
 * forces a refresh instead of being passed on, once: an empty body to the re-sent request is
 * passed on.
 */
class ItemGroupListener implements HttpCallback {
    /** The caller's requests re-sent after an empty body, each until its next answer. */
    private static final Map<RequestContext, Boolean> resent =
            Collections.synchronizedMap(new WeakHashMap<RequestContext, Boolean>());

    final HandshakeAgent agent;
    final HttpCallback callback;
    final ClientRequest request;
    final RequestContext context;

    ItemGroupListener(HandshakeAgent agent, HttpCallback callback, ClientRequest request, RequestContext context) {
        this.agent = agent;
        this.callback = callback;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onError(Exception e) {
        LogEx.exception(e);
        callback.onError(e);
    }

    @Override
    public void onResponse(final HttpRequest httpRequest, HttpResponse2 httpResponse) {
        if (null == httpRequest) {
            LogEx.e(HandshakeAgent.TAG, "HttpRequest is null");
            return;
        }
        LogEx.d(HandshakeAgent.TAG, String.format("%s back", httpRequest.getMethod()));
        // A cancelled request is dropped before the resent entry is consumed, so a pending retry
        // mark survives the cancellation.
        if (httpRequest.isCancelled()) {
            LogEx.d(HandshakeAgent.TAG, "HttpRequest canceled:" + httpRequest.toString());
            return;
        }
        HttpResponse2 clientResponse = httpResponse;
        // Example for one context: a blank body sets the mark, then the refresh and re-send run. A
        // second blank body removes the mark, finds isResent true and is passed on. A re-send that
        // returns data also clears the mark, so a later blank body starts a fresh retry.
        boolean isResent = null != resent.remove(context);
        if (null != httpResponse) {
            String result = httpResponse.getContentString();
            // An empty body is treated as an expired token
            if (null == result || "".equals(result.trim())) {
                // trim() above makes whitespace-only bodies count as blank too.
                if (isResent) {
                    callback.onResponse(context.getRequest(), httpResponse);
                    return;
                }
                // Because the map is static, whichever listener answers the re-send finds this
                // mark.
                resent.put(context, Boolean.TRUE);
                agent.grantType = "refresh_token";
                agent.doHandshake(new ResultCallback() {
                    @Override
                    public void onResult(String type, String code, String message) {
                        // On handshake failure the mark stays until the next answer for the same
                        // context or until that context is collected.
                        if ("none".equals(type)) {
                            agent.process(request, context);
                        } else {
                            if (null != callback) {
                                HttpResponse2 clientResponse = null;
                                try {
                                    clientResponse = new HttpResponse2(HttpStatus.SC_OK,
                                            new StringEntity(agent.buildErrorBody(request, type, code), HTTP.UTF_8));
                                } catch (UnsupportedEncodingException e) {
                                    LogEx.exception(e);
                                    return;
                                }
                                callback.onResponse(context.getRequest(), clientResponse);
                            }
                        }
                    }
                });
                return;
            }
            try {
                ItemGroup itemInfo = JsonParser.parse(result, ItemGroup.class);
                // This path sets no resent mark, so the single-retry limit applies only to blank
                // bodies.
                if ("invalid_token".equals(itemInfo.getGroupName())) {
                    agent.grantType = "refresh_token";
                    agent.doHandshake(new ResultCallback() {
                        @Override
                        public void onResult(String type, String code, String message) {
                            if ("none".equals(type)) {
                                agent.process(request, context);
                            } else {
                                if (null != callback) {
                                    HttpResponse2 clientResponse = null;
                                    try {
                                        clientResponse = new HttpResponse2(HttpStatus.SC_OK,
                                                new StringEntity(agent.buildErrorBody(request, type, code),
                                                        HTTP.UTF_8));
                                    } catch (UnsupportedEncodingException e) {
                                        LogEx.exception(e);
                                        return;
                                    }
                                    callback.onResponse(context.getRequest(), clientResponse);
                                }
                            }
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                // A null parse result reaches here as well, since getGroupName then throws.
                LogEx.w(HandshakeAgent.TAG, "agent getiptvdata failed!" + result);
                try {
                    String respBody = agent.formatErrorBody(request, 5, "Parse agent response error");
                    clientResponse = new HttpResponse2(HttpStatus.SC_OK,
                            new StringEntity(respBody, HTTP.UTF_8));
                } catch (UnsupportedEncodingException ex) {
                    LogEx.exception(ex);
                    return;
                }
            }
        } else {
            LogEx.d(HandshakeAgent.TAG, String.format("Agent %s not response!", httpRequest.getMethod()));
        }
        // Outside the refresh cases the body is not rewritten. The agent's response, whatever its
        // status code, goes to the caller, and a null response is passed on as null.
        callback.onResponse(context.getRequest(), clientResponse);
    }

    @Override
    public void onCancelled(HttpRequest httpRequest, HttpResponse2 httpResponse) {
        callback.onCancelled(httpRequest, httpResponse);
    }
}
