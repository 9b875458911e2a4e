/*
 * Extends HttpRequest with an SSLContext and a HostnameVerifier, both null until their setters are
 * called. Each constructor hands its arguments unchanged to the matching parent constructor, so
 * the headers map and field defaults are those of HttpRequest. The inherited isSameRequest does
 * not compare the two extra fields.
 */
package com.talletia.androidsdk.net.request;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * HTTPS 请求
 */
public class HttpsRequest extends HttpRequest
{
    /**
     * 安全套接字层上下文
     */
    SSLContext sslContext;
    
    /**
     * 主机名称确认类
     */
    HostnameVerifier hostnameVerifier;
    
    public HttpsRequest(String method)
    {
        super(method);
    }

    public HttpsRequest(String method, String url)
    {
        super(method, url);
    }

    public HttpsRequest(String method, String url, List formParams)
    {
        super(method, url, formParams);
    }
    
    public HttpsRequest(String method, String url, String body)
    {
        super(method, url, body);
    }

    public HttpsRequest(String method, String url, List formParams, String body)
    {
        super(method, url, formParams, body);
    }
    
    /**
     * 获取确认类
     * @return    返回确认类
     */
    public HostnameVerifier getHostnameVerifier()
    {
        // Null unless setHostnameVerifier was called; nothing here supplies a default.
        return hostnameVerifier;
    }

    /**
     * 设置确认类
     * @param hostnameVerifier 待设置确认类
     */
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * 获取ssl 上下文
     * @return 返回ssl 上下文
     */
    public SSLContext getSslContext()
    {
        // Held as given; this class never builds or initialises a context.
        return sslContext;
    }

    /**
     * 设置ssl 上下文
     * @param sslContext 待设置的ssl 上下文
     */
    public void setSslContext(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

}
