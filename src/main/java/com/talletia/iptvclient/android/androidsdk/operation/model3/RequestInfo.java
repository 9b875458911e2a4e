/*
 * Plain mutable holder for a request's URL, method, body and header, all as strings. The header is
 * a single string, not a list, and nothing here parses or checks any of the values.
 */
package com.talletia.iptvclient.android.androidsdk.operation.model3;

public class RequestInfo
{
    String url;
    String method;
    String body;
    String header;

    public RequestInfo(String url, String method, String body, String header) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.header = header;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
