/*
 * Builds an HTTP request from the parameter map of a BaseResponse, runs it on the shared
 * HttpExecutor, and turns the reply into an HttpResponse2 that is queued on the WorkerThreadPool.
 * query records the request and page size, then calls sendRequest. sendRequest takes the URL,
 * method, body and headers from map keys and registers a callback that maps status codes to result
 * codes. Each send replaces httpTask, the one in-flight task that cancel, release and finalize
 * cancel and clear. process passes pool messages on to the MessageProcessor set by setListener.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http;

import android.os.Handler;
import android.os.Message;

import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.result.ResultInfo;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;
import com.talletia.iptvclient.android.androidsdk.uiframe.MessageHolder;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

public class HttpOperator implements Operation, WorkerThreadPool.Processor
{
    private static final String TAG = HttpOperator.class.getSimpleName();

    /**
     * Context of the latest sendRequest only; an earlier task still running is no longer reachable
     * through this field.
     */
    private RequestContext httpTask = null;
    /**
     * -1 until setEnabled is called, then 1 or 0; isEnabled and isReady report true only for 1.
     */
    private int flag = -1;
    private String url = null;
    private String method = null;
    private String sessionId = null;
    /**
     * Set by query; setPageNum dereferences it, so query must run before setPageNum is called.
     */
    private BaseResponse request = null;
    /** Result field list */
    @SuppressWarnings("rawtypes")
    private List resultFields = null;
    /** record number of each page. */
    private int recordNumPerPage = 10;
    /**
     * Supplies the Message for each result and is handed to the MessageHolder along with it.
     */
    private Handler handler = null;
    /**
     * Status codes the callback treats the same as 200; they are stored as boxed Integers, so
     * contains compares by value.
     */
    private List ignoredCodes = new ArrayList();
    /**
     * Only replaced by non-null values, so once set it cannot be cleared through setListener.
     */
    private MessageProcessor listener = null;

    public HttpOperator(Handler h)
    {
        this.handler = h;
    }

    @Override
    public void cancel()
    {
        if (null != httpTask)
        {
            HttpExecutor.getInstance().cancel(httpTask);
            httpTask = null;
        }
    }

    /**
     * Cancels an outstanding task when the object is collected, using the same steps as cancel and
     * release.
     */
    @Override
    protected void finalize() throws Throwable
    {
        if (null != httpTask)
        {
            HttpExecutor.getInstance().cancel(httpTask);
            httpTask = null;
        }
        super.finalize();
    }

    @Override
    public void addIgnoredCode(int code)
    {
        // The contains check keeps the list free of duplicates, so calling addIgnoredCode(404)
        // twice stores 404 once.
        if (!ignoredCodes.contains(code))
        {
            ignoredCodes.add(code);
        }
    }

    @Override
    public void setResultFields(@SuppressWarnings("rawtypes") List listResultFields)
    {

    }

    @Override
    public void setEnabled(boolean flag)
    {
        if (flag)
        {
            this.flag = 1;
        }
        else
        {
            this.flag = 0;
        }
    }

    @Override
    public boolean isEnabled()
    {
        if (1 == this.flag)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isReady()
    {
        if (1 == flag)
        {
            return true;
        }

        return false;
    }

    @Override
    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public void setMethod(String method)
    {
        this.method = method;
    }

    @Override
    public void setCookie(String cookie)
    {

    }

    @Override
    public void setTimeout(int timeout)
    {

    }

    @Override
    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    @Override
    public void setAutoRetry(boolean autoRetry)
    {

    }

    @Override
    public void setCacheEnabled(boolean flag)
    {

    }

    @Override
    public void release()
    {
        if (null != httpTask)
        {
            HttpExecutor.getInstance().cancel(httpTask);
            httpTask = null;
        }
    }

    @Override
    public void setPageNum(int n)
    {
        request.setPageNum(n);
    }

    /**
     * Returns 0 as soon as the task is handed to the executor; the real outcome arrives later as a
     * RequestEntry message built in the callback.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int sendRequest(BaseResponse request, int pageNum)
    {
        ResultInfo resultInfo = new ResultInfo();
        // This line dereferences the params map even though later lines allow it to be null.
        resultInfo.setMessage((String) request.getRequestParamsMap().get("HttpURL"));
        Timeouts timeout = new Timeouts();
        Map httpParam = request.getRequestParamsMap();

        String hostUrl = null;
        if (null != httpParam)
        {
            // The control keys stay in the request's own map, so the request can be sent again.
            hostUrl = (String) httpParam.get("HttpURL");
            // An empty HttpURL is treated the same as a missing one, so the HttpRequest gets a
            // null host.
            if ("".equals(hostUrl))
            {
                hostUrl = null;
            }
        }

        String method = null;
        if (null != httpParam)
        {
            method = (String) httpParam.get("Method");
        }

        // The method is matched by substring after lowercasing, and post is tested before put and
        // get. For example, "HTTP_POST" becomes "post" and matches as Post, a missing key gives
        // Get, and "DELETE" matches none and stays "delete".
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("put"))
            {
                method = "Put";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }

        LogEx.d(TAG, "Set Request method: " + method);

        String body = null;
        List headers = new ArrayList();
        if (null != httpParam)
        {
            Set keys = httpParam.keySet();
            // Every other non-empty key becomes a request header; HttpURL and Method, in any
            // casing, do not.
            for (String key : (Set<String>)keys)
            {
                // HttpPostBody is matched case-sensitively, unlike the excluded keys below, so a
                // key spelled "httppostbody" would be sent as a header instead.
                if ("HttpPostBody".equals(key))
                {
                    body = (String) httpParam.get(key);
                }
                else if (!"".equalsIgnoreCase(key) && !"HttpURL".equalsIgnoreCase(key) && !"Method".equalsIgnoreCase(key))
                {
                    headers.add(new BasicNameValuePair(key, (String) httpParam.get(key)));
                }
            }
        }

        // A body forces Post unless the method is already Post or Put; for example, Method "Get"
        // with an HttpPostBody is sent as Post.
        if (null != body)
        {
            LogEx.d(TAG, "Post or Put body:" + body);
            if (!"Post".equalsIgnoreCase(method) && !"Put".equalsIgnoreCase(method))
            {
                method = "Post";
            }
        }

        HttpRequest httpRequest = new HttpRequest(method, hostUrl, headers, body);
        httpRequest.setFollowRedirects(request.isAutoRedirect());
        // Headers from the separate header map are added after those taken from the params map,
        // and their values must be Strings.
        if(null != request.getHeaderMap())
        {
	        Map map = request.getHeaderMap();
	        Set<String> keys = map.keySet();
	        for (String key : keys) {
				httpRequest.addHeader(key, (String)map.get(key));
			}
        }
        // The tag links the HttpRequest back to the BaseResponse that produced it.
        httpRequest.setTag(request);

        httpTask = new RequestContext(resultInfo, timeout, httpRequest, new HttpCallback()
        {
            // Errors are routed through onResponse with a null reply, so the receiver gets the
            // composeCode(0,99) failure instead of no message.
            @Override
            public void onError(Exception e)
            {
                LogEx.exception(e);
                onResponse(httpRequest, null);
            }

            @Override
            public void onResponse(com.talletia.androidsdk.net.request.HttpRequest req, com.talletia.androidsdk.net.request.HttpResponse2 resp)
            {
                if(null == req)
                {
                    LogEx.e(TAG, "HttpRequest is null");
                    return;
                }
                LogEx.d(TAG, req.getUrl() + " back");
                // A cancelled request produces no message at all, not even an error entry.
                if(req.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:"+ req);
                    return;
                }
                HttpResponse2 response = new HttpResponse2();
                if(null == resp)
                {
                    response.setResultCode(ErrorCodes.composeCode(0,99));
                    response.setErrorMsg("Response body is null or empty.");
                }
                else if (HttpStatus.SC_OK == resp.getStatusCode() || ignoredCodes.contains(resp.getStatusCode()))
                {
                    // A 200 or an ignored status gives result code 0 with one map whose RawData
                    // holds the body text, plus the reply headers. For example, after
                    // addIgnoredCode(304), a 304 reply is reported as 0.
                    List rsp = new ArrayList();
                    Map temp = new HashMap();
                    temp.put("RawData", resp.getContentString());
                    rsp.add(temp);
                    response.setResultCode(0);
                    response.setResponseDataList(rsp);
                    response.getResponseHeadData().putAll(resp.getHeaders());
                }
                else if (HttpStatus.SC_PARTIAL_CONTENT == resp.getStatusCode())
                {
                    // A 206 keeps its own code and the body, but unlike the 200 branch no headers
                    // are copied.
                    List rsp = new ArrayList();
                    Map temp = new HashMap();
                    temp.put("RawData", resp.getContentString());
                    rsp.add(temp);
                    response.setResultCode(206);
                    response.setResponseDataList(rsp);
                }
                else
                {
                    // Any other status becomes the result code directly, with headers but no data
                    // list.
                    response.setResultCode(resp.getStatusCode());
                    response.getResponseHeadData().putAll(resp.getHeaders());
                }

                // Cancellation is checked a second time, so a cancel that lands while the response
                // is being built still stops delivery.
                if(req.isCancelled())
                {
                    LogEx.d(TAG, "HttpRequest canceled:"+ req);
                    return;
                }

                Message msg = handler.obtainMessage();
                // The entry pairs the original request with its response and uses the request's
                // session id as the key.
                RequestEntry entry = new RequestEntry();
                entry.setRequest(request);
                entry.setResponse(response);
                // request is the sendRequest argument, which shadows the field query sets; query
                // passes the same object.
                entry.setKey(request.getSessionId());
                msg.obj = entry;

                // This operator is registered as the holder's listener, and its process method
                // forwards to the MessageProcessor.
                MessageHolder holder = new MessageHolder();
                holder.setHandler(handler);
                holder.setListener(HttpOperator.this);
                holder.setMessage(msg);

                WorkerThreadPool.getInstance().submit(holder);
                LogEx.d(TAG, "add to worker thread list.");
            }

            @Override
            public void onCancelled(com.talletia.androidsdk.net.request.HttpRequest req, com.talletia.androidsdk.net.request.HttpResponse2 resp)
            {
                LogEx.d(TAG, "HttpRequest canceled:"+ req);
            }
        });

        HttpExecutor.getInstance().execute(httpTask);

        return 0;

    }

    /**
     * Invalid requests and empty result-field lists are only logged; the request is sent anyway,
     * always as page 1.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int query(BaseResponse req, @SuppressWarnings("rawtypes") List listResultFields)
    {
        LogEx.d(TAG, "Test query: "+req.getMsgCode());
        request = req;
        resultFields = listResultFields;
        if (!req.isValidateReq())
        {
            LogEx.w(TAG, "Invalid req.");
        }
        if (listResultFields == null || listResultFields.size() <= 0)
        {
            LogEx.w(TAG, "listResultFields is null");
        }
        LogEx.d(TAG, "req="+req+",listResultFields="+listResultFields);
        LogEx.d(TAG, "msgCode="+req.getMsgCode());
        // A page size of 0 takes this operator's current value (10 at first) and writes it into
        // req, -1 is kept as -1, and any other value is adopted. For example, a query with 25
        // followed by one with 0 gives the second req 25.
        if (0 == req.getRecordNumPerPage())
        {
            req.setRecordNumPerPage(recordNumPerPage);
        }
        else if (-1 == req.getRecordNumPerPage())
        {
            recordNumPerPage = -1;
        }
        else
        {
            this.recordNumPerPage = req.getRecordNumPerPage();
        }

        return sendRequest(req, 1);
    }

    @Override
    public void onEvent(long handle, String sessionId, int eventId, String eventBody)
    {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map loadCache(int page, String key)
    {
        return null;
    }

    @Override
    public List loadList(int n, int start, String key)
    {
        return null;
    }

    @Override
    public int getErrorCode(String msgCode)
    {
        return 0;
    }

    @Override
    public void setListener(MessageProcessor listener)
    {
        if(listener != null)
        {
            this.listener = listener;
        }
    }

    /**
     * Returns null when no listener has been set; otherwise it returns whatever the listener
     * returns.
     */
    @Override
    public Object process(Message msg)
    {
        LogEx.d(TAG, "onProcessMessage begin");
        if(listener != null)
        {
            return listener.process(msg);
        }
        LogEx.d(TAG,"onProcessMessage end");
        return null;
    }
}
