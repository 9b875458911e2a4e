package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Settings of one HttpUtil call: timeouts in ms (zero or less keeps the defaults), request
 * headers as "Key:Value;Key2:Value2", charsets, the download callback and a cancel flag.
 * Two attributes are equal when their settings are.
 */
public class RequestAttributes {
	private int connTimeout;
	private int socketTimeout;
	private String reqHeaders;
	private String requestCharset;
	private String responseCharset;
	private DownloadCallback callback;
	private volatile boolean cancelled;

	public int getConnTimeout() {
		return connTimeout;
	}

	public void setConnTimeout(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public String getReqHeaders() {
		return reqHeaders;
	}

	public void setReqHeaders(String reqHeaders) {
		this.reqHeaders = reqHeaders;
	}

	public String getRequestCharset() {
		return requestCharset;
	}

	public void setRequestCharset(String requestCharset) {
		this.requestCharset = requestCharset;
	}

	public String getResponseCharset() {
		return responseCharset;
	}

	public void setResponseCharset(String responseCharset) {
		this.responseCharset = responseCharset;
	}

	public DownloadCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RequestAttributes)) {
			return false;
		}
		RequestAttributes other = (RequestAttributes) o;
		return connTimeout == other.connTimeout && socketTimeout == other.socketTimeout
				&& StringUtils.isEqual(reqHeaders, other.reqHeaders)
				&& StringUtils.isEqual(requestCharset, other.requestCharset)
				&& StringUtils.isEqual(responseCharset, other.responseCharset);
	}

	@Override
	public int hashCode() {
		return connTimeout * 31 + socketTimeout;
	}
}
