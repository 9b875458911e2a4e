/*
 * Holds one HTTP request: URL, method name, optional form list of NameValuePair, optional string
 * body, headers, a redirect flag, a cancel flag and a caller tag. Every constructor starts an
 * empty HashMap of headers, so addHeader and setHeader work at once. addHeader merges repeated
 * values of one name with ";" while setHeader replaces them. isSameRequest compares URL and method
 * ignoring case, form pairs by name and value in any order, the body exactly and the redirect
 * flag; headers, tag and cancel flag take no part.
 */
package com.talletia.androidsdk.net.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * HTTP 请求实体，用于封装一般的HTTP请求信息, 例如： URL 参数，使用GET还是POST等
 */
public class HttpRequest
{
    /**
     * GET方法
     */
    public static final String METHOD_GET= "Get";
    
    /**
     * POST方法
     */
    public static final String METHOD_POST= "Post";
    
    /**
     * PUT方法
     */
    public static final String METHOD_PUT= "Put";
    
    /**
     * 请求的URL地址
     */
    String url;
    
    /**
     * 请求的方法
     */
    String method;
    /**
     * 请求携带的参数
     */
    List formParams;
    
    /**
     * POST请求的Body数据
     */
    String body;
    
    /**
     * 用于存放客户端调用程序的额外数据
     */
    Object tag;
    
    /**
     * 是否继续重定向，默认为true
     */
    boolean followRedirects = true;
    /**
     * 请求头
     */
    Map headers;
    /**
     * 取消标记
     */
    boolean cancelled;

    /**
     * Leaves URL, form list and body null; the setters can fill them in afterwards.
     */
    public HttpRequest(String method)
    {
        this.method = method;
        headers = new HashMap();
    }

    public HttpRequest(String method, String url)
    {
        this.url = url;
        this.method = method;
        headers = new HashMap();
    }

    public HttpRequest(String method, String url, List formParams)
    {
        this.url = url;
        this.method = method;
        this.formParams = formParams;
        headers = new HashMap();
    }
    
    public HttpRequest(String method, String url, String body)
    {
        this.url = url;
        this.method = method;
        this.body = body;
        headers = new HashMap();
    }

    public HttpRequest(String method, String url, List formParams, String body)
    {
        this.url = url;
        this.method = method;
        this.formParams = formParams;
        this.body = body;
        headers = new HashMap();
    }

    /**
     * 判断指定的请求对象是否与当前对象相同
     * @param request 请求
     * @return 返回是否为相同的请求
     */
    public boolean isSameRequest(Object request)
    {
        if( null == request )
        {
            return false;
        }
        
        // Subclasses pass this test and their own fields are not compared, so an HttpsRequest
        // matches an HttpRequest with the same base fields.
        if( !(request instanceof HttpRequest) ) 
        {
            return false;
        }

        HttpRequest httpRequest= (HttpRequest) request;
        
        // URL
        if( null == url && null != httpRequest.getUrl() )
        {
            return false;
        }
        
        // A null URL matches only a null URL; otherwise case is ignored across the whole string,
        // path included.
        if( null != url && !url.equalsIgnoreCase(httpRequest.getUrl()) )
        {
            return false;
        }
        
        // 请求方法
        if( null == method && null != httpRequest.getMethod() )
        {
            return false;
        }
        
        if( null != method && !method.equalsIgnoreCase(httpRequest.getMethod()) )
        {
            return false;
        }
        
        // 参数
        if( null == formParams && null != httpRequest.getFormParams() 
                || null != formParams && null == httpRequest.getFormParams() )
        {
            // One list null and the other not means different requests, so a null list never
            // matches even an empty one.
            return false;
        }
        
        // Neither side has form parameters: the body and redirects decide.
        if( null == formParams && null == httpRequest.getFormParams() )
        {
            // With both lists null only the body, compared exactly with null equal to null, and
            // the redirect flag remain to decide.
            return (null == body ? null == httpRequest.getBody() : body.equals(httpRequest.getBody()))
                    && followRedirects == httpRequest.isFollowRedirects();
        }
        
        // Filtered copies: null entries and pairs with a null name or value are dropped, so [a=1,
        // null] counts as [a=1].
        List selfParams= new ArrayList();
        List targetParams= new ArrayList();
        if( null != formParams && !formParams.isEmpty() )
        {
            Iterator iterator= formParams.iterator();
            while( iterator.hasNext() )
            {
                NameValuePair nvPair= (NameValuePair) iterator.next();
                if( null == nvPair )
                {
                    continue;
                }
                
                if( null == nvPair.getName() || null == nvPair.getValue() )
                {
                    continue;
                }
                selfParams.add(nvPair);
            }
        }
        
        if( null != httpRequest.getFormParams() && !httpRequest.getFormParams().isEmpty() )
        {
            Iterator iterator= httpRequest.getFormParams().iterator();
            while( iterator.hasNext() )
            {
                NameValuePair nvPair= (NameValuePair) iterator.next();
                if( null == nvPair )
                {
                    continue;
                }
                
                if( null == nvPair.getName() || null == nvPair.getValue() )
                {
                    continue;
                }
                targetParams.add(nvPair);
            }
        }
        
        // Counts are taken after filtering, so two lists of different raw size can still match.
        if( selfParams.size() != targetParams.size() )
        {
            return false;
        }
        
        // For each own pair, the first pair on the other side with the same name must carry an
        // equal value; order is ignored, so [a=1, b=2] matches [b=2, a=1], while [a=1] against
        // [a=2] fails at the value check.
        Iterator iterator= selfParams.iterator();
        while( iterator.hasNext() )
        {
            NameValuePair nvPair= (NameValuePair) iterator.next();
            boolean isMatchName= false;
            Iterator targetIterator= targetParams.iterator();
            while( targetIterator.hasNext() )
            {
                NameValuePair nvPair2= (NameValuePair) targetIterator.next();
                // Names and values are compared with equals, so case matters here, unlike for URL
                // and method.
                if( !nvPair.getName().equals(nvPair2.getName()) )
                {
                    continue;
                }
                
                isMatchName= true;
                if( !nvPair.getValue().equals(nvPair2.getValue()) )
                {
                    return false;
                }
                break;
            }
            
            if( !isMatchName )
            {
                return false;
            }
        }
        
        // BODY
        if( null == body && null != httpRequest.getBody() )
        {
            return false;
        }
        
        // The body is compared case-sensitively; null only equals null.
        if( null != body && !body.equals(httpRequest.getBody()) )
        {
            return false;
        }
        
        // FollowRedirect
        if( followRedirects != httpRequest.isFollowRedirects() )
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * 获取请求头
     * @return 返回请求头
     */
    public Map getHeaders()
    {
        // Returns the live map, so changes made by the caller go straight into the request.
        return headers;
    }
    /**
     * 设置请求头
     * @param headers 待设置请求头
     */
    public void setHeaders(Map headers)
    {
        // Stores the map as given; addHeader and setHeader then write into it, and a null map
        // makes them throw NullPointerException.
        this.headers = headers;
    }
    
    /**
     * 设置标记是否可以继续重定向
     * @param followRedirects followRedirects 可以继续重定向设置为true, 反之为false
     */
    public void setFollowRedirects( boolean followRedirects )
    {
        // isSameRequest compares this flag, so two requests differing only here are not the same.
        this.followRedirects= followRedirects;
    }
    
    /**
     * 获取是否允许 重定向
     * @return 取值如下 ：<br>
     *              true 允许继续重定向 <br>
     *              false 不允许重定向
     */
    public boolean isFollowRedirects()
    {
        return followRedirects;
    }
    
    /**
     * 向当前请求对象添加头信息
     * @param headerName 头名称
     * @param headerVal 头值
     */
    public void addHeader(String headerName, String headerVal)
    {
        // Null or blank names and values are ignored without error.
        if (null == headerName || "".equals(headerName.trim()))
        {
            return;
        }
        if (null == headerVal || "".equals(headerVal.trim()))
        {
            return;
        }
        
        // Both are trimmed before storing, so " Accept " and "Accept" share one entry.
        headerName = headerName.trim();
        headerVal = headerVal.trim();
        
        if (headers.containsKey(headerName))
        {
            // 已存在，追加
            String val = (String) headers.get(headerName);
            // An empty stored value, possible through setHeaders or the map from getHeaders, is
            // replaced rather than joined.
            if (null != val && !"".equals(val))
            {
                // The stored value is split on ";" and each piece compared with the new one
                // ignoring case; with "gzip" stored, adding "GZIP" changes nothing and adding
                // "deflate" stores "gzip;deflate".
                String[] vals = val.split(";");
                for (String v : vals)
                {
                    if (v.equalsIgnoreCase(headerVal))
                    {
                        return;
                    }
                }
                
                StringBuilder bd = new StringBuilder(val);
                bd.append(";").append(headerVal);
                headerVal = bd.toString();
            }
        }
        
        headers.put(headerName, headerVal);
        
    }
    
    /**
     * 重新设置头
     * @param headerName 头名称
     * @param headerVal 头值
     */
    public void setHeader(String headerName, String headerVal)
    {
        if (null == headerName || "".equals(headerName.trim()))
        {
            return;
        }
        if (null == headerVal || "".equals(headerVal.trim()))
        {
            return;
        }
        
        // Replaces any earlier value, including one built up by addHeader, with no merging.
        headers.put(headerName.trim(), headerVal.trim());
    }
    
    /**
     * 获取请求URL
     * @return 返回请求URL
     */
    public String getUrl()
    {
        return url;
    }
    
    /**
     * 设置 URL
     * @param url 待设置URL
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * 获取请求方法
     * @return 返回请求方法
     */
    public String getMethod()
    {
        return method;
    }

    /**
     * 设置请求方法
     * @param method 待设置请求方法
     */
    public void setMethod(String method)
    {
        this.method = method;
    }

    /**
     * 获取请求表单
     * @return 返回请求表单
     */
    public List getFormParams()
    {
        return formParams;
    }

    /**
     * 设置请求表单
     * @param formParams 待设置的请求表单
     */
    public void setFormParams(List formParams)
    {
        // Stored as given; null and an empty list behave differently in isSameRequest.
        this.formParams = formParams;
    }

    /**
     * 获取请求主体
     * @return 返回请求主体
     */
    public String getBody()
    {
        return body;
    }
    
    /**
     * 设置请求主题
     * @param body 待设置请求主体
     */
    public void setBody(String body)
    {
        this.body = body;
    }
    
    /**
     * 获取自定义数据
     * @return 返回自定义数据
     */
    public Object getTag()
    {
        return tag;
    }
    
    /**
     * 设置数据
     * @param tag 待设置的数据
     */
    public void setTag(Object tag)
    {
        this.tag = tag;
    }
    
    /**
     * 判断是否取消
     * @return 已取消为<code>true</code>, 否则为<code>false</code>
     */
    public boolean isCancelled()
    {
        return cancelled;
    }
    
    /**
     * 设置取消标记
     * @param cancelled 取消设置为<code>true</code>, 否则为<code>false</code>
     */
    public void setCancelled(boolean cancelled)
    {
        // Only a flag: nothing in this class acts on it, and isSameRequest ignores it.
        this.cancelled = cancelled;
    }

}
