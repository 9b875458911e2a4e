/*
 * Sends GET, POST and PUT requests through Apache HttpClient and wraps the reply in an
 * HttpResponse2, returning null whenever validation, cancellation or the transport fails. send
 * picks doGet, doPost or doPut by method name. Each of these parses the URL, takes a charset from
 * the request headers and re-encodes the URL with encodeUrl. It also builds a session key from
 * host, port and first path segment, and puts a cached jsessionid path parameter into the URL
 * unless the caller already supplied one. The matching execute method creates a new
 * DefaultHttpClient for the call, sends the request, resolves the response charset and hands any
 * JSESSIONID from Set-Cookie to the shared SessionCache through saveCookies, so later requests
 * under the same key pick it up. When the device property RecordData is "1", a text transcript of
 * the exchange is written to a file on an executor.
 */
package com.talletia.androidsdk.http2;

import android.os.Environment;

import com.talletia.androidsdk.ExecutorManager;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.FileUtils;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * 负责收发 HTTP/HTTPS 请求和应答
 */
public class HttpSender {
    private static final String TAG = HttpSender.class.getSimpleName();

    /**
     * default timeouts
     */
    private static final int CONNECT_TIMEOUT_MS = 10000; // 10 seconds
    /**
     * Default read timeout, applied as SO_TIMEOUT, which limits the wait for data once connected.
     * Like the connect timeout, it is used whenever Timeouts is null or gives a value of zero or
     * less.
     */
    private static final int SOCKET_TIMEOUT_MS = 40000; // 40 seconds

    /**
     * Same as send(request, null), so the 10 s connect and 40 s read defaults apply.
     */
    public static HttpResponse2 send(HttpRequest request) {
        return send(request, null);
    }

    /**
     * Dispatch is case-sensitive and accepts exactly "Get", "Post" and "Put". Upper-case "GET"
     * falls through to the unknown-method warning and yields null, as does a null request or an
     * empty method.
     */
    public static HttpResponse2 send(HttpRequest request, Timeouts timeouts) {
        if (null == request) {
            LogEx.w(TAG, "HttpRequest is null!");
            return null;
        }
        String method = request.getMethod();
        if (null == method || "".equals(method)) {
            LogEx.w(TAG, "HttpRequest method is null!");
            return null;
        }
        if ("Get".equals(method)) {
            return doGet(request, timeouts);
        }
        if ("Post".equals(method)) {
            return doPost(request, timeouts);
        }
        if ("Put".equals(method)) {
            return doPut(request, timeouts);
        }
        LogEx.w(TAG, "HttpRequest method unknow:" + method);
        return null;
    }

    /**
     * do http GET
     */
    public static HttpResponse2 doGet(HttpRequest request) {
        // Passes null timeouts, so the CONNECT_TIMEOUT_MS and SOCKET_TIMEOUT_MS defaults are used.
        return doGet(request, null);
    }

    /**
     * do http GET
     */
    public static HttpResponse2 doGet(HttpRequest request, Timeouts timeouts) {
        if (null == request) {
            LogEx.w(TAG, "HttpRequest is null!");
            return null;
        }
        // The URL is validated once here with java.net.URL. The later steps read host, port, path
        // and query from this original parsed form, not from the re-encoded string.
        String uri = request.getUrl();
        if (null == uri || "".equals(uri)) {
            LogEx.w(TAG, "URI is empty!");
            return null;
        }
        LogEx.d(TAG, "URI=" + uri);

        URL url;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            LogEx.e(TAG, "URI is error:" + uri + " : " + e.getMessage());
            return null;
        }
        String protocol = url.getProtocol(); // http or https
        // Only http and https pass this check. Any other scheme makes GET return null without
        // sending anything.
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return null;
        }
        // A null encoding has two effects: encodeUrl falls back to the single-argument URLEncoder,
        // and form params are encoded as UTF-8.
        String encoding = null;
        boolean isjsessionid = false;
        // The put below writes into the map returned by getHeaders. executeGet later receives that
        // same map, so the default Content-Type is also sent as a request header.
        Map headers = request.getHeaders();
        if (null != headers) {
            String contentType = (String) headers.get("Content-Type");
            if (null == contentType) {
                // Only GET supplies this default. With no Content-Type given, GET therefore
                // resolves encoding to "utf-8", while POST and PUT leave it null.
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                contentType = (String) headers.get("Content-Type");
            }
            if (null != contentType) {
                if (contentType.startsWith("Content-Type:")) {
                    contentType.replaceFirst("Content-Type:", "");
                }

                // Extracts the charset parameter. Example: "text/html; charset=GBK" splits into
                // "text/html" and " charset=GBK". The second becomes "; charset=GBK" (13 chars,
                // more than the 10 of the prefix) and substring(10) yields "GBK". If several
                // segments match, the last one wins, and "charset=" with no value is skipped.
                String[] arr = contentType.split(";");
                for (String a : arr) {
                    String tmp = "; " + a.trim();
                    if (tmp.startsWith("; charset=") && tmp.length() > 10) {
                        encoding = tmp.substring(10);
                    }
                }
            }
            // Uses a separate header entry literally named "charset" when Content-Type carried
            // none.
            if (null == encoding) {
                encoding = (String) headers.get("charset");
            }
            // In GET, a non-empty "charset" entry also overrides a charset found in Content-Type.
            // POST and PUT use it only as a fallback.
            if (!StringUtils.isEmpty((String) headers.get("charset"))) {
                encoding = (String) headers.get("charset");
            }
            // A Cookie header that starts with "JSESSIONID=" or contains ";JSESSIONID=" (no space
            // after the semicolon) counts as an already supplied session. The cached id is then
            // not added to the URL.
            String cookies = (String) headers.get("Cookie");
            if (null != cookies && (cookies.startsWith("JSESSIONID=") || cookies.indexOf(";JSESSIONID=") != -1)) {
                isjsessionid = true;
            }
        }
        LogEx.d(TAG, "encoding = " + encoding);
        // Callers should pass unencoded text, because encodeUrl percent-encodes every segment
        // again: a literal '%' becomes "%25". The result also always carries an explicit port.
        uri = encodeUrl(uri, encoding);
        List params = request.getFormParams();
        // Appends form params to the query string. The separator is '?' or '&', chosen by whether
        // the original URL already had a query.
        if (null != params && params.size() > 0) {
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(uri);
            if (null == query) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair param = (NameValuePair) iterator.next();
                String key = param.getName();
                String value = param.getValue();
                // Params with blank names are skipped. A null value still produces "name=" with an
                // empty value.
                if (null == key || "".equals(key.trim())) {
                    continue;
                }
                if (null == encoding) {
                    key = urlEncode(key, "UTF-8");
                } else {
                    key = urlEncode(key, encoding);
                }
                if (null == value) {
                    value = "";
                } else {
                    if (null == encoding) {
                        value = urlEncode(value, "UTF-8");
                    } else {
                        value = urlEncode(value, encoding);
                    }
                }
                sb.append(key).append("=").append(value).append("&");
            }
            // Drops the trailing '&'. Example: a=1 and b="x y" give "?a=1&b=x+y&", which becomes
            // "?a=1&b=x+y". If every name was blank, this removes the lone '?' or '&' that was
            // appended.
            uri = sb.substring(0, sb.length() - 1);
        }
        String path = url.getPath();
        // A ";jsessionid=" already present in the URL path also counts as a supplied session.
        if (!isjsessionid && -1 != path.indexOf(";jsessionid=")) {
            isjsessionid = true;
        }
        String domain = url.getHost();
        int port = url.getPort();
        if (-1 != port) {
            domain = domain + ":" + port;
        }
        if (path.startsWith("/")) {
            int index = path.indexOf("/", 1);
            if (-1 != index) {
                domain += path.substring(0, index);
            }
        }
        if (!isjsessionid) {
            String session = SessionCache.getInstance().getSessionId(domain);
            if (null != session) {
                int k = uri.indexOf("?");
                if (-1 == k) {
                    uri = uri + ";jsessionid=" + session;
                } else {
                    uri = uri.substring(0, k) + ";jsessionid=" + session + uri.substring(k);
                }
            }
        }
        LogEx.d(TAG, "URI=" + uri + ",attr=" + timeouts);
        // Each timeout is overridden only by a positive value, so zero or negative values in
        // Timeouts keep the defaults.
        int connectTimeout = CONNECT_TIMEOUT_MS;
        int readTimeout = SOCKET_TIMEOUT_MS;
        if (null != timeouts) {
            if (timeouts.getConnectTimeout() > 0) {
                connectTimeout = timeouts.getConnectTimeout();
            }
            if (timeouts.getReadTimeout() > 0) {
                readTimeout = timeouts.getReadTimeout();
            }
        }
        // Cancellation is checked only here, before sending. A cancel that arrives after this
        // point does not stop the request already in flight.
        if (request.isCancelled()) {
            return null;
        }
        // Only GET passes the request's follow-redirects flag on. POST and PUT always use the
        // client's default redirect handling.
        return executeGet(uri, domain, connectTimeout, readTimeout, headers, request.isFollowRedirects());
    }

    /**
     * do http GET
     */
    private static HttpResponse2 executeGet(String uri, String domain, int connectTimeout, int readTimeout,
            Map headers, boolean followRedirects) {
        // A fresh client is created for every call, so nothing such as cookies or connections
        // carries over between calls. The session travels only through SessionCache and the URL.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        if (!followRedirects) {
            // With NoRedirectHandler, a 3xx reply is returned to the caller as is instead of being
            // followed.
            httpclient.setRedirectHandler(new NoRedirectHandler());
        }
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout)
                .setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
        HttpGet httpGet;
        try {
            // HttpGet rejects URI syntax that java.net.URL accepted by throwing
            // IllegalArgumentException, which is reported here as a null result.
            httpGet = new HttpGet(uri);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogEx.e(TAG, "URI invalid." + e.getMessage());
            return null;
        }
        // Recording is decided per call from a device property, so it can be switched on without
        // restarting.
        boolean isRecord = "1".equals(DeviceUtils.getProperty("RecordData"));
        StringBuilder sbRecordData = null;
        if (isRecord) {
            // The transcript contains the request line with path and query, headers as
            // "Name:value", a blank line, then the status line, response headers, a blank line,
            // the body text and two CRLFs.
            sbRecordData = new StringBuilder("GET ");
            try {
                URL url = new URL(uri);
                sbRecordData.append(url.getPath());
                String query = url.getQuery();
                if (null != query) {
                    sbRecordData.append("?").append(query);
                }
                sbRecordData.append(" ").append(httpGet.getProtocolVersion());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            sbRecordData.append("\r\n");
        }
        if (null != headers) {
            Set<Map.Entry> set = headers.entrySet();
            for (Map.Entry entry : set) {
                httpGet.addHeader((String) entry.getKey(), (String) entry.getValue());
                if (isRecord) {
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
            }
        }
        if (isRecord) {
            sbRecordData.append("\r\n");
        }

        HttpResponse2 resp = null;
        HttpResponse httpResp = null;
        try {
            LogEx.i(TAG, "URI=" + uri + ", httpclient.execute httpGet=" + httpGet);
            httpResp = httpclient.execute(httpGet);
            // Without a status line the code is treated as 404 (SC_NOT_FOUND).
            int statusCode = HttpStatus.SC_NOT_FOUND;
            StatusLine statusLine = httpResp.getStatusLine();
            if (null != statusLine) {
                statusCode = statusLine.getStatusCode();

                if (isRecord) {
                    sbRecordData.append(statusLine.toString()).append("\r\n");
                }
            }
            LogEx.d(TAG, "statuscode=" + statusCode);
            if (HttpStatus.SC_OK == statusCode) {
                LogEx.i(TAG, "connect " + uri + " 200 OK");
            } else if (HttpStatus.SC_PARTIAL_CONTENT == statusCode) {
                LogEx.i(TAG, "connect " + uri + " 206 PARTIAL CONTENT");
            } else if (HttpStatus.SC_NOT_MODIFIED == statusCode) {
                LogEx.i(TAG, "connect " + uri + " 304 NOT MODIFIED");
            } else {
                LogEx.w(TAG, "connect " + uri + " with statuscode=" + statusCode);
            }
            // The entity is passed unread, so the caller reads the body from HttpResponse2.
            resp = new HttpResponse2(statusCode, httpResp.getEntity());

            // toHeaderMap keeps one value per header name, so repeated headers such as several
            // Set-Cookie lines collapse to one. saveCookies therefore reads cookies from httpResp
            // itself.
            Map responseHeaders = toHeaderMap(httpResp);
            resp.setHeaders(responseHeaders);
            // Example: the response says "text/html" and the request has GET's default
            // "application/x-www-form-urlencoded; charset=utf-8". The response has no charset, so
            // the request's "utf-8" is used. If neither header has one, ISO-8859-1 is used.
            String encoding = resolveCharset(responseHeaders, headers);
            resp.setCharset(encoding);
            String contentType = (String) responseHeaders.get("Content-Type");
            if (null != contentType && contentType.startsWith("image/")) {
            }
            if (isRecord) {
                Set<Map.Entry> responseEntries = responseHeaders.entrySet();
                for (Map.Entry entry : responseEntries) {
                    httpGet.addHeader((String) entry.getKey(), (String) entry.getValue());
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
                if (isRecord) {
                    sbRecordData.append("\r\n");
                }
                sbRecordData.append(resp.getContentString()).append("\r\n\r\n");

                // The transcript is written off the calling thread. If no executor is returned,
                // the record is silently dropped.
                ExecutorService es = ExecutorManager.getInstance().getExecutor(
                        "RecordData", 1);
                // Copied into final locals so the anonymous Runnable can capture them after this
                // method returns.
                final String recordText = sbRecordData.toString();
                // The output location comes from the DataPath property, with a default under
                // external storage.
                final String dataPath = DeviceUtils.getProperty("DataPath", Environment
                        .getExternalStorageDirectory()
                        + "/zxct/datapkg");
                if (null != es) {
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.saveData(dataPath, recordText);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Runs only on a successful execute, after the response object is built.
            // ClientProtocolException and IOException are logged and lead to null.
            saveCookies(httpResp, domain);
            return resp;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(TAG, "get " + uri + " failed! " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(TAG, "get " + uri + " failed! " + e.getMessage());
        }
        return null;
    }

    /**
     * do http POST
     */
    public static HttpResponse2 doPost(HttpRequest request) {
        return doPost(request, null);
    }

    /**
     * do http POST
     */
    public static HttpResponse2 doPost(HttpRequest request, Timeouts timeouts) {
        // Mirrors doGet up to sending, with two differences: no default Content-Type is added, and
        // form params reach the query string only when a body is present.
        if (null == request) {
            LogEx.w(TAG, "HttpRequest is null!");
            return null;
        }
        String uri = request.getUrl();
        if (null == uri || "".equals(uri)) {
            LogEx.w(TAG, "URI is empty!");
            return null;
        }
        LogEx.d(TAG, "URI=" + uri);

        URL url;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            LogEx.e(TAG, "URI is error:" + uri + " : " + e.getMessage());
            return null;
        }
        String encoding = null;
        boolean isjsessionid = false;
        // Because no default Content-Type is added, encoding stays null unless the caller supplies
        // a charset either in Content-Type or as a "charset" entry.
        Map headers = request.getHeaders();
        if (null != headers) {
            String contentType = (String) headers.get("Content-Type");
            if (null != contentType) {
                if (contentType.startsWith("Content-Type:")) {
                    contentType.replaceFirst("Content-Type:", "");
                }
                String[] arr = contentType.split(";");
                for (String a : arr) {
                    String tmp = "; " + a.trim();
                    if (tmp.startsWith("; charset=") && tmp.length() > 10) {
                        encoding = tmp.substring(10);
                    }
                }
            }
            if (null == encoding) {
                encoding = (String) headers.get("charset");
            }
            String cookies = (String) headers.get("Cookie");
            if (null != cookies && (cookies.startsWith("JSESSIONID=") || cookies.indexOf(";JSESSIONID=") != -1)) {
                isjsessionid = true;
            }
        }
        // With a null encoding, encodeUrl uses URLEncoder.encode(String), which uses the
        // platform's default charset.
        uri = encodeUrl(uri, encoding);
        String body = request.getBody();
        // Without a body, the params are not put in the URL. executePost sends them as a
        // url-encoded form entity instead.
        List params = request.getFormParams();
        // with a body, the form params go into the query string
        if (null != body && null != params && params.size() > 0) {
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(uri);
            if (null == query) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair param = (NameValuePair) iterator.next();
                String key = param.getName();
                String value = param.getValue();
                if (null == key || "".equals(key.trim())) {
                    continue;
                }
                if (null == encoding) {
                    key = urlEncode(key, "UTF-8");
                } else {
                    key = urlEncode(key, encoding);
                }
                if (null == value) {
                    value = "";
                } else {
                    if (null == encoding) {
                        value = urlEncode(value, "UTF-8");
                    } else {
                        value = urlEncode(value, encoding);
                    }
                }
                sb.append(key).append("=").append(value).append("&");
            }
            uri = sb.substring(0, sb.length() - 1);
        }
        String path = url.getPath();
        if (!isjsessionid && -1 != path.indexOf(";jsessionid=")) {
            isjsessionid = true;
        }
        // Same session key as in doGet: host, explicit port and first path segment.
        String domain = url.getHost();
        int port = url.getPort();
        if (-1 != port) {
            domain = domain + ":" + port;
        }
        if (path.startsWith("/")) {
            int index = path.indexOf("/", 1);
            if (-1 != index) {
                domain += path.substring(0, index);
            }
        }
        if (!isjsessionid) {
            String session = SessionCache.getInstance().getSessionId(domain);
            if (null != session) {
                int k = uri.indexOf("?");
                if (-1 == k) {
                    uri = uri + ";jsessionid=" + session;
                } else {
                    uri = uri.substring(0, k) + ";jsessionid=" + session + uri.substring(k);
                }
            }
        }
        LogEx.d(TAG, "URI=" + uri + ",attr=" + timeouts);
        int connectTimeout = CONNECT_TIMEOUT_MS;
        int readTimeout = SOCKET_TIMEOUT_MS;
        if (null != timeouts) {
            if (timeouts.getConnectTimeout() > 0) {
                connectTimeout = timeouts.getConnectTimeout();
            }
            if (timeouts.getReadTimeout() > 0) {
                readTimeout = timeouts.getReadTimeout();
            }
        }

        if (request.isCancelled()) {
            return null;
        }
        // The encoding found here is passed on and also decides the charset of the request entity.
        return executePost(uri, domain, connectTimeout, readTimeout, headers, encoding, params, body);
    }

    private static HttpResponse2 executePost(String uri, String domain, int connectTimeout, int readTimeout,
            Map headers, String encoding, List params, String body) {
        // No redirect handler is set, so the client's default redirect policy applies to POST.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout)
                .setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

        HttpPost httpPost;
        try {
            httpPost = new HttpPost(uri);
        } catch (IllegalArgumentException e) {
            LogEx.d(TAG, "URI invalid." + e.getMessage());
            return null;
        }
        boolean isRecord = "1".equals(DeviceUtils.getProperty("RecordData"));
        StringBuilder sbRecordData = null;
        if (isRecord) {
            // Unlike GET, the recorded request line holds only the path, not the query.
            sbRecordData = new StringBuilder("POST ");
            try {
                URL url = new URL(uri);
                sbRecordData.append(url.getPath());
                sbRecordData.append(" ").append(httpPost.getProtocolVersion());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            sbRecordData.append("\r\n");
        }
        if (null != headers) {
            Set<Map.Entry> set = headers.entrySet();
            for (Map.Entry entry : set) {
                httpPost.addHeader((String) entry.getKey(), (String) entry.getValue());
                if (isRecord) {
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
            }
        }
        if (isRecord) {
            sbRecordData.append("\r\n");
        }

        HttpResponse2 resp = null;
        HttpResponse httpResp;
        try {
            // With no body and no params, no entity is set and the POST goes out empty.
            if (null == body) {
                if (null != params && params.size() > 0) {
                    if (null == encoding) {
                        // The one-argument UrlEncodedFormEntity encodes with HttpClient's default
                        // ISO-8859-1. An unsupported encoding throws UnsupportedEncodingException,
                        // which the IOException handler turns into null.
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else {
                        httpPost.setEntity(new UrlEncodedFormEntity(params, encoding));
                    }
                }
                if (isRecord && null != params) {
                    Iterator iterator = params.iterator();
                    while (iterator.hasNext()) {
                        NameValuePair param = (NameValuePair) iterator.next();
                        sbRecordData.append(param.getName()).append("=").append(param.getValue()).append("&");
                    }
                    // Removes the last '&' and ends the line. With an empty params list nothing
                    // was appended, so no line break is added there.
                    if ('&' == sbRecordData.charAt(sbRecordData.length() - 1)) {
                        sbRecordData.deleteCharAt(sbRecordData.length() - 1);
                        sbRecordData.append("\r\n");
                    }
                }
            } else {
                if (null == encoding) {
                    // The one-argument StringEntity uses ISO-8859-1 and a text/plain content type.
                    // The two-argument form uses the given charset instead.
                    httpPost.setEntity(new StringEntity(body));
                } else {
                    httpPost.setEntity(new StringEntity(body, encoding));
                }
                if (isRecord) {
                    sbRecordData.append(body).append("\r\n");
                }
            }
            if (isRecord) {
                sbRecordData.append("\r\n");
            }
            LogEx.d(TAG, "URI=" + uri + ", httpclient.execute httpPost=" + httpPost);
            httpResp = httpclient.execute(httpPost);
            // Same 404 default as GET when no status line is present.
            int statusCode = HttpStatus.SC_NOT_FOUND;
            StatusLine statusLine = httpResp.getStatusLine();
            if (null != statusLine) {
                statusCode = statusLine.getStatusCode();

                if (isRecord) {
                    sbRecordData.append(statusLine.toString()).append("\r\n");
                }
            }
            LogEx.d(TAG, "statuscode=" + statusCode);
            if (HttpStatus.SC_OK == statusCode) {
                LogEx.d(TAG, "connect " + uri + " 200 OK");
            } else if (HttpStatus.SC_PARTIAL_CONTENT == statusCode) {
                LogEx.d(TAG, "connect " + uri + " 206 PARTIAL CONTENT");
            } else if (HttpStatus.SC_NOT_MODIFIED == statusCode) {
                LogEx.i(TAG, "connect " + uri + " 304 NOT MODIFIED");
            } else {
                LogEx.w(TAG, "connect " + uri + " with statuscode=" + statusCode);
            }
            resp = new HttpResponse2(statusCode, httpResp.getEntity());

            Map responseHeaders = toHeaderMap(httpResp);
            resp.setHeaders(responseHeaders);
            // Same lookup order as GET: the response Content-Type charset, then the request
            // Content-Type charset, then ISO-8859-1.
            String responseCharset = resolveCharset(responseHeaders, headers);
            resp.setCharset(responseCharset);
            if (isRecord) {
                Set<Map.Entry> responseEntries = responseHeaders.entrySet();
                for (Map.Entry entry : responseEntries) {
                    httpPost.addHeader((String) entry.getKey(), (String) entry.getValue());
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
                if (isRecord) {
                    sbRecordData.append("\r\n");
                }
                sbRecordData.append(resp.getContentString()).append("\r\n\r\n");

                ExecutorService es = ExecutorManager.getInstance().getExecutor(
                        "RecordData", 1);
                final String recordText = sbRecordData.toString();
                final String dataPath = DeviceUtils.getProperty("DataPath", Environment
                        .getExternalStorageDirectory()
                        + "/zxct/datapkg");
                if (null != es) {
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.saveData(dataPath, recordText);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // The session key computed in doPost decides where a returned JSESSIONID is cached.
            saveCookies(httpResp, domain);
            return resp;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(TAG, "post " + uri + " failed! Protocol error:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(TAG, "post " + uri + " failed! IOException:" + e.getMessage());
        }
        return null;
    }

    /**
     * do http PUT
     */
    public static HttpResponse2 doPut(HttpRequest request) {
        return doPut(request, null);
    }

    /**
     * do http PUT
     */
    public static HttpResponse2 doPut(HttpRequest request, Timeouts timeouts) {
        // Same preparation as doPost, ending in executePut. Body and params follow the same split:
        // with a body, params go into the query string; without one, they form the entity.
        if (null == request) {
            LogEx.w(TAG, "HttpRequest is null!");
            return null;
        }
        String uri = request.getUrl();
        if (null == uri || "".equals(uri)) {
            LogEx.w(TAG, "URI is empty!");
            return null;
        }
        LogEx.d(TAG, "URI=" + uri);

        URL url;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            LogEx.e(TAG, "URI is error:" + uri + " : " + e.getMessage());
            return null;
        }
        String encoding = null;
        boolean isjsessionid = false;
        // No default Content-Type is added here either, so encoding is null unless the caller
        // gives a charset.
        Map headers = request.getHeaders();
        if (null != headers) {
            String contentType = (String) headers.get("Content-Type");
            if (null != contentType) {
                if (contentType.startsWith("Content-Type:")) {
                    contentType.replaceFirst("Content-Type:", "");
                }
                String[] arr = contentType.split(";");
                for (String a : arr) {
                    String tmp = "; " + a.trim();
                    if (tmp.startsWith("; charset=") && tmp.length() > 10) {
                        encoding = tmp.substring(10);
                    }
                }
            }
            if (null == encoding) {
                encoding = (String) headers.get("charset");
            }
            String cookies = (String) headers.get("Cookie");
            if (null != cookies && (cookies.startsWith("JSESSIONID=") || cookies.indexOf(";JSESSIONID=") != -1)) {
                isjsessionid = true;
            }
        }
        // Same double-encoding rule as doGet: the input URL must not already be percent-encoded.
        uri = encodeUrl(uri, encoding);
        String body = request.getBody();
        List params = request.getFormParams();
        // with a body, the form params go into the query string
        if (null != body && null != params && params.size() > 0) {
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(uri);
            if (null == query) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair param = (NameValuePair) iterator.next();
                String key = param.getName();
                String value = param.getValue();
                if (null == key || "".equals(key.trim())) {
                    continue;
                }
                if (null == encoding) {
                    key = urlEncode(key, "UTF-8");
                } else {
                    key = urlEncode(key, encoding);
                }
                if (null == value) {
                    value = "";
                } else {
                    if (null == encoding) {
                        value = urlEncode(value, "UTF-8");
                    } else {
                        value = urlEncode(value, encoding);
                    }
                }
                sb.append(key).append("=").append(value).append("&");
            }
            uri = sb.substring(0, sb.length() - 1);
        }
        String path = url.getPath();
        if (!isjsessionid && -1 != path.indexOf(";jsessionid=")) {
            isjsessionid = true;
        }
        String domain = url.getHost();
        int port = url.getPort();
        if (-1 != port) {
            domain = domain + ":" + port;
        }
        if (path.startsWith("/")) {
            int index = path.indexOf("/", 1);
            if (-1 != index) {
                domain += path.substring(0, index);
            }
        }
        if (!isjsessionid) {
            String session = SessionCache.getInstance().getSessionId(domain);
            if (null != session) {
                int k = uri.indexOf("?");
                if (-1 == k) {
                    uri = uri + ";jsessionid=" + session;
                } else {
                    uri = uri.substring(0, k) + ";jsessionid=" + session + uri.substring(k);
                }
            }
        }
        LogEx.d(TAG, "URI=" + uri + ",attr=" + timeouts);
        int connectTimeout = CONNECT_TIMEOUT_MS;
        int readTimeout = SOCKET_TIMEOUT_MS;
        if (null != timeouts) {
            if (timeouts.getConnectTimeout() > 0) {
                connectTimeout = timeouts.getConnectTimeout();
            }
            if (timeouts.getReadTimeout() > 0) {
                readTimeout = timeouts.getReadTimeout();
            }
        }

        if (request.isCancelled()) {
            return null;
        }
        // executePut receives the prepared URL, the session key and the entity inputs.
        return executePut(uri, domain, connectTimeout, readTimeout, headers, encoding, params, body);
    }

    private static HttpResponse2 executePut(String uri, String domain, int connectTimeout, int readTimeout,
            Map headers, String encoding, List params, String body) {
        // A new client per call, with timeouts only and default redirect handling, as in
        // executePost.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout)
                .setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

        HttpPut httpPut;
        try {
            httpPut = new HttpPut(uri);
        } catch (IllegalArgumentException e) {
            LogEx.d(TAG, "URI invalid." + e.getMessage());
            return null;
        }
        boolean isRecord = "1".equals(DeviceUtils.getProperty("RecordData"));
        StringBuilder sbRecordData = null;
        if (isRecord) {
            sbRecordData = new StringBuilder("PUT ");
            try {
                URL url = new URL(uri);
                sbRecordData.append(url.getPath());
                sbRecordData.append(" ").append(httpPut.getProtocolVersion());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            sbRecordData.append("\r\n");
        }
        if (null != headers) {
            Set<Map.Entry> set = headers.entrySet();
            for (Map.Entry entry : set) {
                httpPut.addHeader((String) entry.getKey(), (String) entry.getValue());
                if (isRecord) {
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
            }
        }
        if (isRecord) {
            sbRecordData.append("\r\n");
        }

        HttpResponse2 resp = null;
        HttpResponse httpResp;
        try {
            // Entity choice: body text if present, else a url-encoded form when params exist, else
            // no entity.
            if (null == body) {
                if (null != params && params.size() > 0) {
                    if (null == encoding) {
                        httpPut.setEntity(new UrlEncodedFormEntity(params));
                    } else {
                        httpPut.setEntity(new UrlEncodedFormEntity(params, encoding));
                    }
                }
                if (isRecord && null != params) {
                    Iterator iterator = params.iterator();
                    while (iterator.hasNext()) {
                        NameValuePair param = (NameValuePair) iterator.next();
                        sbRecordData.append(param.getName()).append("=").append(param.getValue()).append("&");
                    }
                    if ('&' == sbRecordData.charAt(sbRecordData.length() - 1)) {
                        sbRecordData.deleteCharAt(sbRecordData.length() - 1);
                        sbRecordData.append("\r\n");
                    }
                }
            } else {
                if (null == encoding) {
                    httpPut.setEntity(new StringEntity(body));
                } else {
                    httpPut.setEntity(new StringEntity(body, encoding));
                }
                if (isRecord) {
                    sbRecordData.append(body).append("\r\n");
                }
            }
            if (isRecord) {
                sbRecordData.append("\r\n");
            }
            LogEx.d(TAG, "URI=" + uri + ", httpclient.execute httpPut=" + httpPut);
            // Transport failures are caught below and yield null rather than propagating.
            httpResp = httpclient.execute(httpPut);
            int statusCode = HttpStatus.SC_NOT_FOUND;
            StatusLine statusLine = httpResp.getStatusLine();
            if (null != statusLine) {
                statusCode = statusLine.getStatusCode();

                if (isRecord) {
                    sbRecordData.append(statusLine.toString()).append("\r\n");
                }
            }
            LogEx.d(TAG, "statuscode=" + statusCode);
            if (HttpStatus.SC_OK == statusCode) {
                LogEx.d(TAG, "connect " + uri + " 200 OK");
            } else if (HttpStatus.SC_PARTIAL_CONTENT == statusCode) {
                LogEx.d(TAG, "connect " + uri + " 206 PARTIAL CONTENT");
            } else if (HttpStatus.SC_NOT_MODIFIED == statusCode) {
                LogEx.i(TAG, "connect " + uri + " 304 NOT MODIFIED");
            } else {
                LogEx.w(TAG, "connect " + uri + " with statuscode=" + statusCode);
            }
            resp = new HttpResponse2(statusCode, httpResp.getEntity());

            Map responseHeaders = toHeaderMap(httpResp);
            resp.setHeaders(responseHeaders);
            String responseCharset = resolveCharset(responseHeaders, headers);
            resp.setCharset(responseCharset);
            if (isRecord) {
                Set<Map.Entry> responseEntries = responseHeaders.entrySet();
                for (Map.Entry entry : responseEntries) {
                    httpPut.addHeader((String) entry.getKey(), (String) entry.getValue());
                    sbRecordData.append((String) entry.getKey()).append(":").append((String) entry.getValue())
                            .append("\r\n");
                }
                if (isRecord) {
                    sbRecordData.append("\r\n");
                }
                sbRecordData.append(resp.getContentString()).append("\r\n\r\n");

                ExecutorService es = ExecutorManager.getInstance().getExecutor(
                        "RecordData", 1);
                final String recordText = sbRecordData.toString();
                final String dataPath = DeviceUtils.getProperty("DataPath", Environment
                        .getExternalStorageDirectory()
                        + "/zxct/datapkg");
                if (null != es) {
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.saveData(dataPath, recordText);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
            // JSESSIONID handling is shared with GET and POST through saveCookies.
            saveCookies(httpResp, domain);
            return resp;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(TAG, "put " + uri + " failed! Protocol error:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(TAG, "put " + uri + " failed! IOException:" + e.getMessage());
        }
        return null;
    }

    public static String encodeUrl(String urlText, String encoding) {
        if (null == urlText || "".equals(urlText)) {
            LogEx.w(TAG, "URL is empty!");
            return null;
        }
        LogEx.d(TAG, "URL=" + urlText);

        URL url;
        try {
            url = new URL(urlText);
        } catch (MalformedURLException e) {
            LogEx.e(TAG, "URI is error:" + urlText + " : " + e.getMessage());
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String protocol = url.getProtocol(); // http or https
        String host = url.getHost();
        int port = url.getPort();
        String path = url.getPath();
        String query = url.getQuery();

        // A missing port becomes the scheme default (80 for http, 443 for https), so the output
        // always has host:port.
        if (-1 == port) {
            port = url.getDefaultPort();
        }
        sb.append(protocol).append("://").append(urlEncode(host, encoding)).append(":").append(port);
        if (null != path && !"".equals(path)) {
            // 12 is the length of ";jsessionid=". Example: "/app/list;jsessionid=S" gives i = 9,
            // segments "app" and "list", and the id "S". A path of "/" yields one empty segment
            // and stays "/". A trailing slash is lost because split drops trailing empty strings,
            // so "/a/" becomes "/a".
            int i = path.indexOf(";jsessionid=");
            if (-1 != i) {
                String jsessionid = path.substring(i + 12);
                String[] items = path.substring(1, i).split("/");
                for (String item : items) {
                    sb.append("/").append(urlEncode(item, encoding));
                }
                sb.append(";jsessionid=").append(urlEncode(jsessionid, encoding));
            } else {
                String[] items = path.substring(1).split("/");
                for (String item : items) {
                    sb.append("/").append(urlEncode(item, encoding));
                }
            }
        }
        // Query parts without '=' are dropped. Example: "a&b=1" becomes "b=1". If no part has '=',
        // the removal below deletes the '?' itself.
        if (null != query && !"".equals(query)) {
            sb.append("?");
            String[] params = query.split("&");
            for (String param : params) {
                int index = param.indexOf("=");
                if (-1 != index) {
                    String key = param.substring(0, index);
                    String value = param.substring(index + 1);
                    sb.append(urlEncode(key, encoding)).append("=").append(urlEncode(value, encoding)).append("&");
                }
            }
            // Removes the final '&' after the last pair, or the '?' when no pair was written.
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        return sb.toString();
    }

    /**
     * A null content is returned unchanged. A null encoding uses the one-argument URLEncoder with
     * the platform default. An unsupported encoding is retried with UTF-8, and if that also fails
     * the text is returned unencoded. Spaces are encoded as '+'.
     */
    private static String urlEncode(String content, String encoding) {
        if (null == content) {
            return content;
        }
        String strRet = content;
        if (null == encoding) {
            strRet = URLEncoder.encode(content);
        } else {
            try {
                strRet = URLEncoder.encode(content, encoding);
            } catch (UnsupportedEncodingException e) {
                LogEx.w(TAG, encoding + " not support." + e.getMessage());
                try {
                    strRet = URLEncoder.encode(content, HTTP.UTF_8);
                } catch (UnsupportedEncodingException e2) {

                }
            }
        }
        return strRet;
    }

    /**
     * Returns null for a null response or header array. Otherwise a later header with the same
     * name replaces an earlier one, so only the last value of each name survives.
     */
    private static Map toHeaderMap(HttpResponse httpResp) {
        if (null == httpResp) {
            return null;
        }
        Header[] headers = httpResp.getAllHeaders();
        if (null == headers) {
            return null;
        }
        Map map = new HashMap();
        for (Header h : headers) {
            String name = h.getName();
            if (null != name) {
                map.put(name, h.getValue());
            }
        }
        return map;
    }

    /**
     * Same charset extraction as in the request methods, and again the last matching segment wins.
     * The argument must not be null; both callers check it with isEmpty first.
     */
    private static String parseCharset(String contentType) {
        String encoding = null;
        String[] arr = contentType.split(";");
        for (String a : arr) {
            String tmp = "; " + a.trim();
            if (tmp.startsWith("; charset=") && tmp.length() > 10) {
                encoding = tmp.substring(10);
            }
        }
        return encoding;
    }

    /**
     * @param responseHeaders http response中的所有的headers
     * @param requestHeaders http request中的headers
     */
    private static String resolveCharset(Map responseHeaders, Map requestHeaders) {
        // Tries the response Content-Type charset first, then the request Content-Type charset,
        // and falls back to ISO-8859-1. If the request has no Content-Type, the response value is
        // parsed a second time and again gives nothing.
        if (null == responseHeaders && null == requestHeaders) {
            return HTTP.DEFAULT_CONTENT_CHARSET;
        }
        String contentType = null;
        String encoding = null;
        if (null != responseHeaders && responseHeaders.containsKey("Content-Type")) {
            contentType = (String) responseHeaders.get("Content-Type");
        }
        if (!StringUtils.isEmpty(contentType)) {
            encoding = parseCharset(contentType);
            if (!StringUtils.isEmpty(encoding)) {
                return encoding;
            }
        }
        if (null != requestHeaders && requestHeaders.containsKey("Content-Type")) {
            contentType = (String) requestHeaders.get("Content-Type");
        }
        if (!StringUtils.isEmpty(contentType)) {
            encoding = parseCharset(contentType);
            if (!StringUtils.isEmpty(encoding)) {
                return encoding;
            }
        }
        return HTTP.DEFAULT_CONTENT_CHARSET;
    }

    /**
     * A 302 reply is skipped entirely, so no session is stored from it. Other statuses, including
     * 301, 303 and 307 returned under NoRedirectHandler, are scanned.
     */
    private static void saveCookies(HttpResponse httpResp, String domain) {
        int statuscode = httpResp.getStatusLine().getStatusCode();
        if (HttpStatus.SC_MOVED_TEMPORARILY == statuscode) {
            return;
        }
        String session = null;
        // Every Set-Cookie header is scanned. A pair is found only when it starts exactly with
        // "JSESSIONID=", which in practice means it is the first pair of its header. The break
        // leaves only the inner loop, so a JSESSIONID in a later header overrides an earlier one.
        for (Header header : httpResp.getHeaders("Set-Cookie")) {
            String values = header.getValue();
            for (String value : values.split(";")) {
                if (value.startsWith("JSESSIONID=")) {
                    session = value.replaceFirst("JSESSIONID=", "");
                    break;
                }
            }
        }
        if (null != session) {
            // Stored under the full key and, when the key has a path segment, also under
            // host[:port]. Example: "h:8080/app" stores under both "h:8080/app" and "h:8080", so a
            // later request whose key is just "h:8080" finds the same session.
            SessionCache.getInstance().putSessionId(domain, session);
            if (domain.indexOf("/") != -1) {
                String nowUri = domain.substring(0, domain.indexOf("/"));
                SessionCache.getInstance().putSessionId(nowUri, session);
            }
        }
    }

    /**
     * Always answers that no redirect is wanted, so the client hands any 3xx response back to the
     * caller unchanged.
     */
    public static class NoRedirectHandler extends DefaultRedirectHandler {
        @Override
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            return false;
        }
    }
}
