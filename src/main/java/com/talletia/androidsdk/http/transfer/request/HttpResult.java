/*
 * Wraps the status code and response HttpEntity that HttpRequestExecutor returns, and gives
 * null-tolerant access to the body stream, its length and its Content-Encoding. The headers map is
 * only filled through setHeaders.
 */
package com.talletia.androidsdk.http.transfer.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpResult {

    /**
     * {@link org.apache.http.HttpStatus}
     */
    int statusCode;
    Map headers;
    HttpEntity entity;

    /**
     * Result without a body: getContent and getContentEncoding give null, and getContentLength
     * gives 0.
     */
    public HttpResult(int retCode) {
        this.statusCode = retCode;
    }

    public HttpResult(int retCode, HttpEntity entity) {
        this.statusCode = retCode;
        this.entity = entity;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map getHeaders() {
        return headers;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    /**
     * Returns null when there is no entity or the stream cannot be obtained; such failures are
     * printed, not thrown.
     */
    public InputStream getContent() {
        if (null == entity) {
            return null;
        }

        try {
            return entity.getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
     * Obtains the length of this content.
     */
    public long getContentLength() {
        // With no entity this is 0. Otherwise it is the entity's own value, which may be negative
        // when the length is unknown.
        if (null == entity) {
            return 0L;
        }

        return entity.getContentLength();
    }

    /*
     * Obtains the Content-Encoding header value, or null if there is none.
     */
    public String getContentEncoding() {
        if (null == entity) {
            return null;
        }

        Header header = entity.getContentEncoding();
        if (null == header) {
            return null;
        }

        return header.getValue();
    }
}
