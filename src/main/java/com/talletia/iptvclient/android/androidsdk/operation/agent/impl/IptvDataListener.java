/*
 * Handles the agent's reply to a data request and turns it into the response the caller's callback
 * receives. A 200 body is parsed as JSON into DeviceInfo, whose macAddress carries the status.
 * "invalid_token" starts a refresh handshake on the shared HandshakeAgent and, if that succeeds,
 * re-sends the request through agent.process. Any value other than "none" becomes an error body,
 * and "none" lets the serialNumber text through as the payload. Replies go out under
 * context.getRequest(), the caller's request, not under the agent request that came back, and null
 * or non-200 responses reach the caller unchanged.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.impl;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.ResultCallback;
import com.talletia.iptvclient.android.androidsdk.operation.agent.model.DeviceInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

class IptvDataListener implements HttpCallback {
    final HandshakeAgent agent;
    final HttpCallback callback;
    /**
     * Holds the caller's original request; every reply built here is returned under
     * context.getRequest().
     */
    final RequestContext context;
    /**
     * The parsed client request, used both to build error bodies and to re-send after a token
     * refresh.
     */
    final ClientRequest request;
    final String userframe;

    IptvDataListener(HandshakeAgent agent, HttpCallback callback, RequestContext context, ClientRequest request,
                     String userframe) {
        this.agent = agent;
        this.callback = callback;
        this.context = context;
        this.request = request;
        this.userframe = userframe;
    }

    @Override
    public void onError(Exception ex) {
        LogEx.exception(ex);
        callback.onError(ex);
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse2 httpResponse) {
        // With no request to log or tag against, the raw pair goes straight to the caller.
        if (null == httpRequest) {
            LogEx.e(HandshakeAgent.TAG, "HttpRequest is null");
            callback.onResponse(httpRequest, httpResponse);
            return;
        }
        LogEx.d(HandshakeAgent.TAG, String.format("%s back", httpRequest.getMethod()));
        HttpResponse2 clientResponse = httpResponse;
        // A missing response is only logged; clientResponse stays null and that null reaches the
        // caller at the end.
        if (null == httpResponse) {
            LogEx.d(HandshakeAgent.TAG, String.format("HomePage %s not response!", httpRequest.getMethod()));
        } else if (HttpStatus.SC_OK == httpResponse.getStatusCode()) {
            String result = httpResponse.getContentString();
            // An empty 200 body is passed on as received instead of being parsed.
            if (null == result || "".equals(result)) {
                LogEx.d(HandshakeAgent.TAG, String.format("HomePage %s response empty!", httpRequest.getMethod()));
                callback.onResponse(context.getRequest(), httpResponse);
                return;
            }
            try {
                DeviceInfo deviceInfo = JsonParser.parse(result, DeviceInfo.class);
                if ("invalid_token".equals(deviceInfo.getMacAddress())) {
                    // grantType is a field of the shared agent, so this write is visible to every
                    // listener that uses the same agent.
                    agent.grantType = "refresh_token";
                    agent.doHandshake(new ResultCallback() {
                        @Override
                        public void onResult(String type, String code, String message) {
                            // Type "none" means the handshake succeeded, and process re-sends the
                            // same request with the same context. Any other type becomes an error
                            // body built from that type and code, still carried in a 200 response.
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
                } else if (!"none".equals(deviceInfo.getMacAddress())) {
                    LogEx.w(HandshakeAgent.TAG, "agent getiptvdata failed!" + result);
                    try {
                        String respBody = agent.formatErrorBody(request, 5, "Parse agent response error");
                        clientResponse = new HttpResponse2(HttpStatus.SC_OK,
                                new StringEntity(respBody, HTTP.UTF_8));
                    } catch (UnsupportedEncodingException e) {
                        LogEx.exception(e);
                        return;
                    }
                    callback.onResponse(context.getRequest(), clientResponse);
                    return;
                }
                String content = deviceInfo.getSerialNumber();
                String sessionId = deviceInfo.getModel();
                // The tag of the returned agent request is the key under which the session id is
                // cached.
                String requestId = httpRequest.getTag().toString();
                // && binds tighter than ||, so when this.userframe is null the id is stored even
                // if the new one is null or empty; the non-empty check applies only when
                // this.userframe is "".
                if (null == this.userframe || "".equals(this.userframe) && (null != sessionId && !"".equals(sessionId))) {
                    SessionCache.getInstance().putSessionId(requestId, sessionId);
                }
                // XML payloads arrive HTML-escaped
                if ("XML".equalsIgnoreCase(request.getDataFormat()) || content.startsWith("&lt;?xml version=&quot;")) {
                    content = content.replaceAll("&#47;", "/").replaceAll("&lt;", "<").replaceAll("&quot;", "\"")
                            .replaceAll("&gt;", ">").replaceAll("&amp;", "&");
                }
                try {
                    clientResponse = new HttpResponse2(HttpStatus.SC_OK,
                            new StringEntity(content, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    LogEx.exception(e);
                    return;
                }
            } catch (Exception e) {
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
        }
        // Reached for a null response, a non-200 status, an unescaped payload or a parse error
        // body.
        callback.onResponse(context.getRequest(), clientResponse);
    }

    @Override
    public void onCancelled(HttpRequest request, HttpResponse2 response) {
        callback.onCancelled(request, response);
    }
}
