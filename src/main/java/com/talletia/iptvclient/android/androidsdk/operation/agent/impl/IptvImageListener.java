/*
 * Handles the agent's reply to an image request and hands the caller a binary response. A 200 body
 * is parsed into AuthInfo, whose token carries the status. "invalid_token" triggers a refresh
 * handshake and a re-send through agent.process, and any value other than "none" yields a 404.
 * "none" decodes the secret field from Base64 into the response bytes. Failures are reported as a
 * 404 with no entity, not as an error body, while null and non-200 responses pass through
 * unchanged.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.impl;

import android.util.Base64;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.ResultCallback;
import com.talletia.iptvclient.android.androidsdk.operation.agent.model.AuthInfo;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;

class IptvImageListener implements HttpCallback {
	final HandshakeAgent agent;
	final HttpCallback callback;
	final RequestContext context;
	final ClientRequest request;

	IptvImageListener(HandshakeAgent agent, HttpCallback callback,
			RequestContext context, ClientRequest request) {
		this.agent = agent;
		this.callback = callback;
		this.context = context;
		this.request = request;
	}

	@Override
	public void onError(Exception ex) {
		LogEx.exception(ex);
		callback.onError(ex);
	}

	@Override
	public void onResponse(HttpRequest httpRequest, HttpResponse2 httpResponse) {
		if (null == httpRequest) {
			LogEx.e(HandshakeAgent.TAG, "HttpRequest is null");
			// A null request is only logged; the callback is not invoked for it.
			return;
		}
		LogEx.d(HandshakeAgent.TAG,
				String.format("%s back", httpRequest.getMethod()));
		HttpResponse2 clientResponse = httpResponse;
		if (null == httpResponse) {
			LogEx.d(HandshakeAgent.TAG,
					String.format("HomePage %s not response!",
							httpRequest.getMethod()));
		} else if (HttpStatus.SC_OK == httpResponse.getStatusCode()) {
			String result = httpResponse.getContentString();
			if (null == result || "".equals(result)) {
				LogEx.d(HandshakeAgent.TAG,
						String.format("HomePage %s response empty!",
								httpRequest.getMethod()));
				// An empty 200 body is treated as a missing image and answered with a 404.
				clientResponse = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
				callback.onResponse(context.getRequest(), clientResponse);
				return;
			}
			try {
				AuthInfo img = JsonParser.parse(result, AuthInfo.class);
				if (null == img) {
					LogEx.w(HandshakeAgent.TAG, "agent getiptvimage failed!"
							+ result);
					clientResponse = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
					callback.onResponse(context.getRequest(), clientResponse);
					return;
				}
				if ("invalid_token".equals(img.getToken())) {
					agent.grantType = "refresh_token";
					agent.doHandshake(new ResultCallback() {
						@Override
						public void onResult(String type, String code,
								String message) {
							// On success the request is re-sent with the same context; on failure
							// the handshake message is logged and the caller gets a 404.
							if ("none".equals(type)) {
								agent.process(request, context);
							} else {
								if (null != callback) {
									LogEx.w(HandshakeAgent.TAG, "agent handshake failed!" + message);
									HttpResponse2 clientResponse = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
									callback.onResponse(context.getRequest(), clientResponse);
								}
							}
						}
					});
					return;
				} else if (!"none".equals(img.getToken())) {
					LogEx.w(HandshakeAgent.TAG,
							"agent getiptvimage failed!" + result);
					clientResponse = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
					callback.onResponse(context.getRequest(), clientResponse);
					return;
				}
				// The image bytes arrive Base64-encoded
				String secret = img.getSecret();
				// Invalid Base64 or a null secret throws, and the catch below turns that into a
				// 404.
				byte[] bytes = Base64.decode(secret, Base64.DEFAULT);
				clientResponse = new HttpResponse2(HttpStatus.SC_OK,
						new ByteArrayEntity(bytes));
			} catch (Exception ex) {
				LogEx.exception(ex);
				clientResponse = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
			}
		}
		// Reached for a null response, a non-200 status, a decode failure or the decoded bytes.
		callback.onResponse(context.getRequest(), clientResponse);
	}

	@Override
	public void onCancelled(HttpRequest httpRequest, HttpResponse2 httpResponse) {
		callback.onCancelled(httpRequest, httpResponse);
	}
}
