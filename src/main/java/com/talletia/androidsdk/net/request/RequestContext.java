/*
 * Bundles what one send needs: a ResultInfo client, optional Timeouts, the HttpRequest and an
 * HttpCallback listener. Client and request are fixed at construction, while timeouts and listener
 * can be replaced through setters.
 */
package com.talletia.androidsdk.net.request;

import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.result.ResultInfo;

/**
 * 请求信息对象
 */
public class RequestContext
{
    /**
     * 客户端
     */
    ResultInfo client;
    
    /**
     * timeouts
     */
    Timeouts timeouts;
    
    /**
     * 请求对象
     */
    HttpRequest request;
    
    /**
     * 回调监听器
     */
    HttpCallback listener;
    
    /**
     * Leaves timeouts null; setTimeouts can supply them later.
     */
    public RequestContext(ResultInfo client, HttpRequest request, HttpCallback listener)
    {
        this.client = client;
        this.request = request;
        this.listener = listener;
    }
    
    public RequestContext(ResultInfo client, Timeouts timeouts, HttpRequest request, HttpCallback listener)
    {
        this.client = client;
        this.timeouts = timeouts;
        this.request = request;
        this.listener = listener;
    }
    
    /**
     * 获取客户端
     * @return 返回客户端
     */
    public ResultInfo getClient()
    {
        return client;
    }

    /**
     * Null when the three-argument constructor was used and setTimeouts was not called.
     */
    public Timeouts getTimeouts()
    {
        return timeouts;
    }

    public void setTimeouts(Timeouts timeouts)
    {
        this.timeouts = timeouts;
    }

    /**
     * 获取请求对象
     * @return 返回请求对象
     */
    public HttpRequest getRequest()
    {
        return request;
    }


    /**
     * 获取回调监听器
     * @return 返回回调监听器
     */
    public HttpCallback getListener()
    {
        return listener;
    }


    /**
     * 设置回调监听器
     * @param listener 待设置的回调监听器
     */
    public void setListener(HttpCallback listener)
    {
        // Replaces the listener given at construction, which may have been null.
        this.listener = listener;
    }
}
