/*
 * Contract shared by HttpOperator and OperationProxy for configuring, sending, cancelling and
 * releasing a request described by a BaseResponse. Setters for URL, method, cookie, timeout,
 * session, retry, cache and ignored status codes configure the operation before query or
 * sendRequest issues it. Results reach the MessageProcessor set through setListener. In
 * HttpOperator several setters and loaders do nothing, so behaviour depends on which
 * implementation is behind the interface.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http;

import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;

import java.util.List;
import java.util.Map;

public interface Operation
{
    public void cancel();
    
    public void setResultFields(@SuppressWarnings("rawtypes") List listResultFields);
    
    public void setEnabled(boolean flag); 
    
    public boolean isEnabled();
    
    public void setCacheEnabled(boolean cacheEnabled);
    
    public boolean isReady();
    
    public void setUrl(String url);
    
    public void setMethod(String method);
    
    public void setCookie(String cookie); 
    
    public void setTimeout(int second);
    
    public void addIgnoredCode(int code);
    
    public String getSessionId();
    
    public void setSessionId(String sessionId);

    public void setAutoRetry(boolean autoRetry);

    public void release();
    
    public void setPageNum(int n);
    
    /**
     * In HttpOperator the int return is 0 once the request is queued; results come later through
     * the listener.
     */
    public int sendRequest(BaseResponse reqBase, int pageNo);
    
    @SuppressWarnings("rawtypes")
    public int query(BaseResponse reqBase, List listResultFields);
    
    public void onEvent(long handle, String sessionId, int eventId, String eventBody);
    
    @SuppressWarnings("rawtypes")
    public Map loadCache(int type, String msgCode);
    
    @SuppressWarnings("rawtypes")
    public List loadList(int page, int num, String msgCode);
    
    public int getErrorCode(String stbError);

    public void setListener(MessageProcessor listener);
}
