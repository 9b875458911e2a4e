package com.talletia.androidsdk.http.transfer;

import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.androidsdk.http.transfer.request.HttpRequest;
import com.talletia.androidsdk.http.transfer.request.HttpResult;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * POSTs a request's file, with its mime type and headers, to its URI with per-call timeouts;
 * every failure path yields null rather than an exception.
 */
public class HttpRequestExecutor {

	private static final String LOG_TAG = HttpRequestExecutor.class
			.getSimpleName();

	/** DEFAULT CONNECTION TIMEOUT */
	private final static int CONNECT_TIMEOUT = 10 * 1000;// 1000*10(second)
	/** DEFAULT READ DATA TIMEOUT */
	private final static int SOCKET_TIMEOUT = 40 * 1000;// 1000*40(second)

	public static HttpResult execute(HttpRequest httpRequest) {
		return execute(httpRequest, null);
	}

	/**
	 * Sends a POST to the request's URI, provided the request's file exists.
	 * 
	 * @param httpRequest
	 * @param timeouts
	 *            positive values override the default timeouts
	 * @return the result, or null on invalid input or request failure
	 */
	public static HttpResult execute(HttpRequest httpRequest, Timeouts timeouts) {

		String uri = null;

		if (null == httpRequest) {
			LogEx.w(LOG_TAG, "HttpRequest is null!");
			return null;
		}

		// get URI
		uri = httpRequest.getUri();
		if (null == uri || "".equals(uri)) {
			LogEx.w(LOG_TAG, "URI is empty!");
			return null;
		}
		LogEx.d(LOG_TAG, "URI=" + uri);

		// validate the URI
		try {
			// The URL is built only to reject malformed strings early; the instance is discarded.
			new URL(uri);
		} catch (MalformedURLException e) {
			LogEx.e(LOG_TAG, "URI is error:" + uri + " : " + e.getMessage());
			return null;
		}

		// URI OK,get file
		File file = httpRequest.getFile();
		if (null == file) {
			LogEx.w(LOG_TAG, "File expected is null!");
			return null;
		}

		if (!file.exists()) {
			LogEx.w(LOG_TAG, "File expected is not existed!");
			return null;
		}

		int connectTimeout = CONNECT_TIMEOUT;
		int socketTimeout = SOCKET_TIMEOUT;

		// Zero or negative values keep the defaults, so a caller can override just one of the two
		// timeouts.
		if (null != timeouts) {
			if (timeouts.getConnectTimeout() > 0) {
				connectTimeout = timeouts.getConnectTimeout();
			}
			if (timeouts.getReadTimeout() > 0) {
				socketTimeout = timeouts.getReadTimeout();
			}
		}

		// A new client per call means no connection reuse between calls and nothing shared between
		// threads.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient
				.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						connectTimeout)
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

		HttpPost post = new HttpPost(uri);
		post.setEntity(new FileEntity(file, httpRequest.getMimeType()));
		for (Object name : httpRequest.getHeaders().keySet()) {
			post.addHeader((String) name, (String) httpRequest.getHeaders().get(name));
		}

		HttpResponse response = null;
		try {
			response = httpClient.execute(post);
			response.getEntity();

			// Get status code
			int retCode = response.getStatusLine().getStatusCode();
			// Every status code, including errors, still produces a result; these branches only
			// choose the log level.
			if (HttpStatus.SC_OK == retCode) {
				LogEx.d(LOG_TAG, "connect " + uri + " 200 OK");
			} else if (HttpStatus.SC_PARTIAL_CONTENT == retCode) {
				LogEx.d(LOG_TAG, "connect " + uri + " 206 PARTIAL CONTENT");
			} else if (HttpStatus.SC_NOT_MODIFIED == retCode) {
				LogEx.i(LOG_TAG, "connect " + uri + " 304 NOT MODIFIED");
			} else {
				LogEx.w(LOG_TAG, "connect " + uri + " with statuscode="
						+ retCode);
			}

			// The entity is handed over unconsumed, so the caller owns the response stream and
			// must read or close it.
			return new HttpResult(retCode, response.getEntity());

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
