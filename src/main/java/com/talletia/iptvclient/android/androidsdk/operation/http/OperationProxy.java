package com.talletia.iptvclient.android.androidsdk.operation.http;

import android.os.Handler;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Every Operation method is forwarded unchanged to the delegate, and its result is returned as-is.
 */
public class OperationProxy implements Operation
{
    /**
     * Chosen once in the constructor and assigned on every path, so it is never null after
     * construction.
     */
    private Operation delegate;

    /**
     * Without an operation id, the delegate is always an HttpRequestSender.
     */
    public OperationProxy(Handler h)
    {
        delegate = new HttpRequestSender(h);
    }

    /**
     * The operation id is converted to a string and looked up in the ConfigManager singleton. Ids
     * with no ClientRequest fall back to HttpOperator, and configured ids get an
     * HttpRequestSender. For example, an id of 42 is looked up as "42".
     */
    public  OperationProxy(Handler h, int operationId)
    {
        ClientRequest reqInfo = ConfigManager.getInstance().getClientRequest(String.valueOf(operationId));
        if (null == reqInfo)
        {
            delegate = new HttpOperator(h);
        }
        else
        {
            reqInfo.getType();
            delegate = new HttpRequestSender(h);
         }
    }

    @Override
    public void cancel()
    {
        delegate.cancel();
    }

    @Override
    public void setResultFields(@SuppressWarnings("rawtypes") List listResultFields)
    {
        delegate.setResultFields(listResultFields);
    }

    @Override
    public void setEnabled(boolean flag)
    {
        delegate.setEnabled(flag);
    }

    @Override
    public boolean isEnabled()
    {
        return delegate.isEnabled();
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled)
    {
        delegate.setCacheEnabled(cacheEnabled);
    }

    @Override
    public boolean isReady()
    {
        return delegate.isReady();
    }

    @Override
    public void setUrl(String url)
    {
        delegate.setUrl(url);
    }

    @Override
    public void setMethod(String method)
    {
        delegate.setMethod(method);
    }

    @Override
    public void setCookie(String cookie)
    {
        delegate.setCookie(cookie);
    }

    @Override
    public void setTimeout(int second)
    {
        delegate.setTimeout(second);
    }

    @Override
    public void addIgnoredCode(int code)
    {
        delegate.addIgnoredCode(code);
    }

    @Override
    public String getSessionId()
    {
        return delegate.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId)
    {
        delegate.setSessionId(sessionId);
    }

    @Override
    public void setAutoRetry(boolean autoRetry)
    {
        delegate.setAutoRetry(autoRetry);
    }

    @Override
    public void release()
    {
        delegate.release();
    }

    @Override
    public void setPageNum(int n)
    {
        delegate.setPageNum(n);
    }

    @Override
    public int sendRequest(BaseResponse reqBase, int pageNo)
    {
        return delegate.sendRequest(reqBase, pageNo);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int query(BaseResponse reqBase, List listResultFields)
    {
        return delegate.query(reqBase, listResultFields);
    }

    @Override
    public void onEvent(long handle, String sessionId, int eventId, String eventBody)
    {
        delegate.onEvent(handle, sessionId, eventId, eventBody);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map loadCache(int type, String msgCode)
    {
         return delegate.loadCache(type, msgCode);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List loadList(int page, int num, String msgCode)
    {
        return delegate.loadList(page, num, msgCode);
    }

    @Override
    public int getErrorCode(String stbError)
    {
        return delegate.getErrorCode(stbError);
    }

    @Override
    public void setListener(MessageProcessor listener)
    {
        delegate.setListener(listener);
    }
}
