package com.talletia.androidsdk.executor;

import android.content.Context;

import com.talletia.androidsdk.ExecutorManager;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.http2.HttpSender;
import com.talletia.androidsdk.io.IoUtils;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.HttpsRequest;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.SslRequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HTTP;

/**
 * Runs the request of a RequestContext off the calling thread and reports to its listener:
 * onResponse (null when nothing came back), onError when sending throws, onCancelled instead of
 * onResponse once cancel was called, and onComplete last. http goes through HttpSender; https
 * goes over HttpsURLConnection with the SSL settings of the SslRequestContext or HttpsRequest.
 */
public class HttpExecutor {
    private static final String TAG = HttpExecutor.class.getSimpleName();

    private static final String POOL_NAME = "HttpExecutor";

    /**
     * All requests share these 4 threads; further ones queue.
     */
    private static final int POOL_SIZE = 4;

    /**
     * Both defaults apply to https only, when Timeouts is missing or not positive: 10 s to
     * connect, 40 s to read.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final int SOCKET_TIMEOUT_MS = 40000;

    private static final HttpExecutor INSTANCE = new HttpExecutor();

    public static HttpExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the pool the requests run on.
     */
    public void init(Context context) {
        ExecutorManager.getInstance().getExecutor(POOL_NAME, POOL_SIZE);
    }

    public void execute(final RequestContext context) {
        // Such a call is dropped; no listener event follows.
        if (null == context || null == context.getRequest()) {
            LogEx.w(TAG, "RequestContext or its request is null!");
            return;
        }
        // All listener events arrive on a pool thread, not on the caller's thread.
        ExecutorManager.getInstance().getExecutor(POOL_NAME, POOL_SIZE).execute(new Runnable() {
            @Override
            public void run() {
                send(context);
            }
        });
    }

    /**
     * Marks the request cancelled: it is not sent if it has not gone out yet, and its listener
     * gets onCancelled instead of onResponse.
     */
    public void cancel(RequestContext context) {
        // Only sets a flag: a send already under way finishes, and its result goes to onCancelled.
        if (null != context && null != context.getRequest()) {
            context.getRequest().setCancelled(true);
        }
    }

    private void send(RequestContext context) {
        HttpRequest request = context.getRequest();
        HttpCallback listener = context.getListener();
        HttpResponse2 response = null;
        try {
            // Cancelled before start: nothing is sent, and the listener gets onCancelled with a
            // null response.
            if (!request.isCancelled()) {
                String url = request.getUrl();
                if (null != url && url.regionMatches(true, 0, "https:", 0, 6)) {
                    response = sendHttps(context);
                } else {
                    response = HttpSender.send(request, context.getTimeouts());
                }
            }
        } catch (Exception e) {
            // After a throw the listener gets onError, then onComplete with null, and never
            // onResponse or onCancelled.
            LogEx.exception(e);
            if (null != listener) {
                listener.onError(e);
                listener.onComplete(request, null);
            }
            return;
        }
        if (null == listener) {
            return;
        }
        if (request.isCancelled()) {
            listener.onCancelled(request, response);
        } else {
            listener.onResponse(request, response);
        }
        listener.onComplete(request, response);
    }

    private HttpResponse2 sendHttps(RequestContext context) throws IOException {
        HttpRequest request = context.getRequest();
        SSLContext sslContext = null;
        HostnameVerifier verifier = null;
        // Each setting falls back to the HttpsRequest separately; the SslRequestContext wins when
        // both set one.
        if (context instanceof SslRequestContext) {
            sslContext = ((SslRequestContext) context).getSslContext();
            verifier = ((SslRequestContext) context).getHostnameVerifier();
        }
        if (request instanceof HttpsRequest) {
            sslContext = null != sslContext ? sslContext : ((HttpsRequest) request).getSslContext();
            verifier = null != verifier ? verifier : ((HttpsRequest) request).getHostnameVerifier();
        }

        String body = request.getBody();
        String query = null;
        List params = request.getFormParams();
        if (null != params && !params.isEmpty()) {
            query = URLEncodedUtils.format(params, HTTP.UTF_8);
        }
        boolean isGet = HttpRequest.METHOD_GET.equalsIgnoreCase(request.getMethod());
        String url = request.getUrl();
        // Form params go in the URL for GET or when a body exists, else they become the body: a
        // POST with a=1 and no body sends the body "a=1".
        if (null != query && (isGet || null != body)) {
            url += (-1 == url.indexOf('?') ? "?" : "&") + query;
        } else if (null != query) {
            body = query;
        }

        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        if (null != sslContext) {
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        if (null != verifier) {
            conn.setHostnameVerifier(verifier);
        }
        Timeouts timeouts = context.getTimeouts();
        conn.setConnectTimeout(null != timeouts && timeouts.getConnectTimeout() > 0
                ? timeouts.getConnectTimeout() : CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(null != timeouts && timeouts.getReadTimeout() > 0
                ? timeouts.getReadTimeout() : SOCKET_TIMEOUT_MS);
        conn.setInstanceFollowRedirects(request.isFollowRedirects());
        // Upper-cased because setRequestMethod only accepts upper-case names, while configs write
        // "Get" or "Post".
        conn.setRequestMethod(null == request.getMethod() ? "GET" : request.getMethod().toUpperCase());
        Map headers = request.getHeaders();
        if (null != headers) {
            for (Object key : headers.keySet()) {
                conn.setRequestProperty((String) key, (String) headers.get(key));
            }
        }
        if (!isGet && null != body) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(HTTP.UTF_8));
            out.close();
        }

        int statusCode = conn.getResponseCode();
        // getInputStream throws for status 400 and above, so those bodies come from the error
        // stream, which may be null and then gives an empty body.
        InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (null != in) {
            IoUtils.copy(in, data, null);
            in.close();
        }
        ByteArrayEntity entity = new ByteArrayEntity(data.toByteArray());
        entity.setContentType(conn.getContentType());
        entity.setContentEncoding(conn.getContentEncoding());
        HttpResponse2 response = new HttpResponse2(statusCode, entity);
        Map responseHeaders = new HashMap();
        // The status line has a null key and is skipped; a repeated header keeps only its first
        // value.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (null != entry.getKey() && !entry.getValue().isEmpty()) {
                responseHeaders.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        response.setHeaders(responseHeaders);
        String contentType = conn.getContentType();
        // "text/xml; charset=UTF-8" gives "UTF-8"; without charset= the httpcore default
        // ISO-8859-1 is used.
        int i = null == contentType ? -1 : contentType.indexOf("charset=");
        response.setCharset(-1 == i ? HTTP.DEFAULT_CONTENT_CHARSET : contentType.substring(i + 8).trim());
        return response;
    }
}
