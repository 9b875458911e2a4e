/*
 * Handles the agent's reply to a version-info request. A 200 body is parsed into ChannelInfo,
 * whose name carries the status. "invalid_token" refreshes the token through the shared
 * HandshakeAgent and re-sends via agent.process. Any value other than "none" becomes an error body
 * built from the name and url fields, and "none" Base64-decodes the logo field into the text
 * returned to the caller. A null parse result or any exception gives the code 5 error body, null
 * and non-200 responses pass through, and cancelled requests are dropped without reaching the
 * caller.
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
import com.talletia.iptvclient.android.androidsdk.operation.agent.model.ChannelInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

class VersionInfoListener implements HttpCallback {
	final HandshakeAgent agent;
	final HttpCallback callback;
	final ClientRequest request;
	final RequestContext context;

	VersionInfoListener(HandshakeAgent agent, HttpCallback callback,
			ClientRequest request, RequestContext context) {
		this.agent = agent;
		this.callback = callback;
		this.request = request;
		this.context = context;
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
			// A null request is handed to the callback as received.
			callback.onResponse(httpRequest, httpResponse);
			return;
		}
		LogEx.d(HandshakeAgent.TAG,
				String.format("%s back", httpRequest.getMethod()));
		// Checked before any parsing, so a cancelled request neither retries nor calls back.
		if (httpRequest.isCancelled()) {
			LogEx.d(HandshakeAgent.TAG,
					"HttpRequest canceled:" + httpRequest.toString());
			return;
		}
		HttpResponse2 clientResponse = httpResponse;
		if (null == httpResponse) {
			LogEx.d(HandshakeAgent.TAG,
					String.format("HomePage %s not response!",
							httpRequest.getMethod()));
		} else if (HttpStatus.SC_OK == httpResponse.getStatusCode()) {
			String result = httpResponse.getContentString();
			// An empty 200 body is passed on unparsed.
			if (null == result || "".equals(result)) {
				LogEx.d(HandshakeAgent.TAG,
						String.format("HomePage %s response empty!",
								httpRequest.getMethod()));
				callback.onResponse(context.getRequest(), httpResponse);
				return;
			}
			try {
				ChannelInfo channelInfo = JsonParser.parse(result,
						ChannelInfo.class);
				// A null parse result is checked explicitly here instead of being left to throw,
				// and gives the same code 5 body.
				if (null == channelInfo) {
					LogEx.w(HandshakeAgent.TAG, "agent getversioninfo failed!"
							+ result);
					try {
						String respBody = agent.formatErrorBody(request, 5,
								"Parse agent response error");
						clientResponse = new HttpResponse2(HttpStatus.SC_OK,
								new StringEntity(respBody, HTTP.UTF_8));
					} catch (UnsupportedEncodingException e) {
						LogEx.exception(e);
						return;
					}
					callback.onResponse(context.getRequest(), clientResponse);
					return;
				} else {
					if ("invalid_token".equals(channelInfo.getName())) {
						// Written on the shared agent before the handshake starts, so other
						// listeners using this agent see the new value.
						agent.grantType = "refresh_token";
						agent.doHandshake(new ResultCallback() {
							@Override
							public void onResult(String type, String code,
									String message) {
								// Success re-sends the original request in the same context;
								// failure answers with an error body built from the handshake's
								// type and code.
								if ("none".equals(type)) {
									agent.process(request, context);
								} else {
									if (null != callback) {
										HttpResponse2 clientResponse = null;
										try {
											clientResponse = new HttpResponse2(
													HttpStatus.SC_OK,
													new StringEntity(
															agent.buildErrorBody(
																	request,
																	type, code),
															HTTP.UTF_8));
										} catch (UnsupportedEncodingException e) {
											LogEx.exception(e);
											return;
										}
										callback.onResponse(
												context.getRequest(),
												clientResponse);
									}
								}
							}
						});
						return;
					} else if (!"none".equals(channelInfo.getName())) {
						LogEx.w(HandshakeAgent.TAG,
								"agent getversioninfo failed!" + result);
						try {
							// For this error body the status name serves as the type and the url
							// field as the code.
							clientResponse = new HttpResponse2(HttpStatus.SC_OK,
									new StringEntity(agent.buildErrorBody(
											request, channelInfo.getName(),
											channelInfo.getUrl()), HTTP.UTF_8));
						} catch (UnsupportedEncodingException e) {
							LogEx.exception(e);
							return;
						}
						callback.onResponse(context.getRequest(), clientResponse);
						return;
					} else {
						// The payload arrives Base64-encoded
						String logo = channelInfo.getLogo();
						// Decodes with Base64.DEFAULT and builds the string with the platform
						// charset; a logo that is not valid Base64 throws and falls into the
						// parse-error branch below.
						String filePath = new String(Base64.decode(logo, Base64.DEFAULT));
						try {
							clientResponse = new HttpResponse2(HttpStatus.SC_OK,
									new StringEntity(filePath, HTTP.UTF_8));
						} catch (UnsupportedEncodingException e) {
							LogEx.exception(e);
							return;
						}
					}
				}
			} catch (Exception e) {
				LogEx.w(HandshakeAgent.TAG, "agent getversioninfo failed!" + result);
				try {
					String respBody = agent.formatErrorBody(request, 5,
							"Parse agent response error");
					clientResponse = new HttpResponse2(HttpStatus.SC_OK,
							new StringEntity(respBody, HTTP.UTF_8));
				} catch (UnsupportedEncodingException ex) {
					LogEx.exception(ex);
					return;
				}
			}
		}
		// Reached for a null response, a non-200 status, a decoded payload or a parse error body.
		callback.onResponse(context.getRequest(), clientResponse);
	}

	@Override
	public void onCancelled(HttpRequest httpRequest, HttpResponse2 httpResponse) {
		callback.onCancelled(httpRequest, httpResponse);
	}
}
