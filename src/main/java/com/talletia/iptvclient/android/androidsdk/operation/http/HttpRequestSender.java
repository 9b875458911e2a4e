/*
 * Builds an HTTP call from a configured ClientRequest plus the parameter map and headers of a
 * BaseResponse, sends it through HttpExecutor or an agent, and posts the outcome as a RequestEntry
 * message through WorkerThreadPool. query records the request and result fields and settles page
 * size and page number, then calls sendRequest. sendRequest resolves the URL placeholders, the
 * method and the body, then stores a RequestContext in httpRequest. That stored context is what
 * cancel, release and finalize cancel and what the relogin path resends. rawMode, errorCodeKey,
 * token and deviceId are set beforehand and copied into the configuration on each send.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http;

import android.os.Handler;
import android.os.Message;

import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.result.ResultInfo;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginService;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.DateSync;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;
import com.talletia.iptvclient.android.androidsdk.operation.response.ResponseParser;
import com.talletia.iptvclient.android.androidsdk.operation.response.ResponseParser2;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;
import com.talletia.iptvclient.android.androidsdk.uiframe.MessageHolder;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool.Processor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestSender implements Operation, Processor
{
    
    static final String TAG = HttpRequestSender.class.getSimpleName();
    
    /**
     * Context of the most recent sendRequest call. It is stored before execution, and each call
     * replaces it, so only the last request can be cancelled from here or resent after relogin.
     */
    RequestContext httpRequest = null ;
    
    /**
     * -1 means unset, so sendRequest keeps the raw-response flag from the configuration.
     * setEnabled switches it to 0 or 1.
     */
    private int rawMode = -1;
    
    /**
     * Set through setUrl; while it is null, sendRequest leaves the error-code key from the
     * configuration in place.
     */
    private String errorCodeKey = null;
    
    /**
     * Set through setMethod and copied into the ClientRequest with setToken on every send, null
     * included.
     */
    private String token = null;
    
    /**
     * Set through setSessionId and read back by getSessionId; sendRequest copies it into the
     * ClientRequest with setDeviceId.
     */
    private String deviceId = null;
    
    /**
     * Last request given to query; setPageNum writes into it, so query must have run before
     * setPageNum is called.
     */
    private BaseResponse currentRequest = null;
    
    /**
     * Field list from the last query, handed to ResponseParser2 when a 200 reply is parsed.
     */
    List resultFields = null;
    
    /**
     * Page size given to requests that ask for 0 records; query replaces it with any other value a
     * request carries, -1 included.
     */
    private int recordNumPerPage = 10;

    /**
     * Source of the Message objects that carry each RequestEntry result to the worker pool.
     */
    Handler handler = null;
    
    private MessageProcessor messageProcessor = null;

    public HttpRequestSender(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void setResultFields(List resultFields)
    {
    }

    @Override
    public void cancel()
    {
        // Clearing the field after the cancel makes a second call do nothing.
        if( null != httpRequest )
        {
            HttpExecutor.getInstance().cancel(httpRequest);
            httpRequest = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (enabled)
        {
            rawMode = 1;
        }
        else
        {
            rawMode = 0;
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Both -1 (unset) and 0 read as disabled.
        if (1 == rawMode)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady()
    {

        // Gives the same answer as isEnabled: ready only when raw mode was switched on.
        if (1 == rawMode)
        {
            return true;
        }
        return false;
    }

    @Override
    public void setUrl(String url)
    {
        // The loaders pass their error-code key here; it is kept in errorCodeKey and set as the
        // request's error-code key in sendRequest.
        this.errorCodeKey=url;
    }

    @Override
    public void setMethod(String method)
    {
        // Stored in token, which sendRequest later passes to ClientRequest.setToken.
        this.token=method;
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
    public void onEvent(long timeStamp, String loader, int loadId, String code)
    {
    }

    @Override
    public void release()
    {
        if( null != httpRequest )
        {
            HttpExecutor.getInstance().cancel(httpRequest);
            httpRequest = null;
        }
    }

    @Override
    public void addIgnoredCode(int code)
    {
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Same cancel as release, run when the sender is collected while a context is still
        // stored.
        if( null != httpRequest )
        {
            HttpExecutor.getInstance().cancel(httpRequest);
            httpRequest = null;
        }
        super.finalize();
    }

    @Override
    public void setAutoRetry(boolean retry)
    {
    }

    @Override
    public void setCacheEnabled(boolean enabled)
    {
    }

    @Override
    public Map loadCache(int op, String key)
    {
        return null;
    }

    @Override
    public List loadList(int start, int count, String key)
    {
        return null;
    }

    @Override
    public int getErrorCode(String msg)
    {
        return 0;
    }

    @Override
    public void setPageNum(int pageNo)
    {
        currentRequest.setPageNum(pageNo);
    }

    @Override
    public int sendRequest(BaseResponse request, int pageNo)
    {
        // A request without a request code is looked up by its message code as text; for example,
        // message code 1024 with a null request code looks up "1024".
        int messageId = request.getMsgCode();
        
        String requestId = request.getRequestCode();
        if( null == requestId )
        {
            requestId = Integer.toString(messageId);
        }
        
        // Return codes are -2 for an unconfigured id, -3 when no URL is found, -1 when agent mode
        // has no agent, and 0 once the request is handed off; the reply itself arrives later
        // through the callback.
        ClientRequest req = ConfigManager.getInstance().getClientRequest(requestId);
        if(null == req)
        {
            LogEx.w(TAG, "request is not confiured in requestconfig.xml! RequestId:" + requestId );
            return -2;
        }
        
        // Only an explicit 0 or 1 overrides the configured raw-response setting. The unset value -1
        // leaves it unchanged, as an unset error-code key leaves the configured one.
        if (0 == rawMode)
        {
            req.setRawResponse(false);
        }
        else if (1 == rawMode)
        {
            req.setRawResponse(true);
        }
        if (null != errorCodeKey)
        {
            req.setErrorCodeKey(errorCodeKey);
        }
        // Unlike errorCodeKey, token and deviceId are passed on every call, even when they are
        // null.
        req.setToken(token);
        req.setDeviceId(deviceId);
        
        ResultInfo resultInfo = new ResultInfo();
        String info = req.getRequestId() + "-" + req.getUrl();
        resultInfo.setRequestId(req.getRequestId());
        resultInfo.setRequestName(req.getRequestName());
        resultInfo.setTaskKey(info);
        
        // Configured timeouts are in seconds and become milliseconds, so a read timeout of 15
        // becomes 15000. Zero or negative values leave the Timeouts defaults untouched.
        Timeouts timeouts = new Timeouts();
        if( req.getConnectTimeout() > 0 )
        {
            timeouts.setConnectTimeout(req.getConnectTimeout() * 1000);
        }
        if( req.getReadTimeout() > 0 )
        {
            timeouts.setReadTimeout(req.getReadTimeout()*1000);
        }

        Map params = request.getRequestParamsMap();
        String url = null;
            String originalUrl = null;
            String charset = null;
            // A non-empty ServerUrl parameter takes precedence over the configured URL; the -3
            // return applies only when both are missing or empty.
            if (null != params)
            {
                originalUrl = (String) params.get("ServerUrl");
                if (null != originalUrl && !"".equals(originalUrl))
                {
                    url = originalUrl;
                }
                
                charset = (String) params.get("HTTP.charset");
            }
            if (null == url)
            {
                url = req.getUrl();
                if (null == url || "".equals(url))
                {
                    LogEx.w(TAG, "ServerUrl is not confiured in requestconfig.xml! RequestId:"
                            + requestId);
                    return -3;
                }
                LogEx.d(TAG, "RequestId:" + requestId + " ServerUrl:" + url);
            }

            // Fill in the server address from the request parameters or the login data
            if( -1 != url.indexOf("{ipadd:port}") )
            {
                String serverAddr = "";
                if (null != params)
                {
                    String value = (String)params.get("requestIP");
                    if( null != value )
                    {
                        serverAddr = value;
                    }
                    value = (String)params.get("requestPort");
                    if( null != value )
                    {
                        serverAddr += ":" + value; 
                    }
                }
                LogEx.d(TAG, "serverAddr is 1: " + serverAddr);
                // An empty address takes the login server IP, and a port-only address gets that IP
                // put in front; if the IP is null, the address stays as it was.
                if( "".equals(serverAddr) )
                {
                    String ipAddr = SDKLoginMgr.getInstance().getSerIpAddress();
                    if( null != ipAddr )
                    {
                        serverAddr = ipAddr;
                    }
                }
                else if( serverAddr.startsWith(":") )
                {
                    String ipAddr = SDKLoginMgr.getInstance().getSerIpAddress();
                    if( null != ipAddr )
                    {
                        serverAddr = ipAddr + serverAddr;
                    }
                }

                if( -1 == serverAddr.indexOf(":") )
                {
                    URL hFUrl = SDKLoginMgr.getInstance().getHomePage();
                    if( null != hFUrl )
                    {
                        String host = hFUrl.getHost();
                        if( "".equals(serverAddr) )
                        {
                            serverAddr = host + ":" + SDKLoginMgr.getInstance().getEPGPort();
                        }
                        else if( serverAddr.startsWith(":") )
                        {
                            serverAddr = host + serverAddr;
                        }
                        else if( -1 == serverAddr.indexOf(":") )
                        {
                            serverAddr += ":" + SDKLoginMgr.getInstance().getEPGPort();
                        }
                    }
                }
                
                // String.replace swaps every occurrence of the placeholder, using the empty string
                // if no source supplied an address.
                url = url.replace("{ipadd:port}", serverAddr);
                
            }
            
            // The frame value comes from the {frame} parameter, or else from the StypeUrl user
            // info. In agent mode the URL keeps the placeholder and the value travels as a
            // parameter; otherwise it is put into the URL. With no value from either source, the
            // placeholder stays.
            if( -1 != url.indexOf("{frame}") )
            {
                String frame = null;
                if (null != params)
                {
                    frame = (String) params.get("{frame}");
                }
                if( null == frame )
                {
                    frame = SDKLoginMgr.getInstance().getUserInfo("StypeUrl");
                }
                if( null != frame )
                {
                    if( DeviceUtils.isAgentMode() )
                    {
                        if (null == params)
                        {
                            // A params map is created so the frame value can reach the agent even
                            // when the caller sent no parameters.
                            params = new HashMap();
                        }
                        params.put("{frame}", frame);
                    }
                    else
                    {
                        url = url.replace("{frame}", frame);
                    }
                }
            }

            // A requestMethod parameter beats the configured method. The result is normalized by
            // substring, so "HTTP_POST" becomes Post and null becomes Get. A value containing none
            // of post, put or get keeps its lowercased form.
            String method = req.getMethod();
            
            if (null != params)
            {
                String requestMethod = (String) params.get("requestMethod");
                if (null != requestMethod)
                {
                    method = requestMethod;
                }
            }

            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if( -1 != method.indexOf("post") )
                {
                    method = "Post";
                }
                else if( -1 != method.indexOf("put") )
                {
                    method = "Put";
                }
                else if( -1 != method.indexOf("get") )
                {
                    method = "Get";
                }
            }
            
            // The page parameter is overwritten only when the caller already included it and
            // pageNo is positive; for example, pageNo 3 sets it to "3".
            if( null != params && params.containsKey(req.getPageParamName()) && 0 < pageNo )
            {
                params.put(req.getPageParamName(), Integer.toString(pageNo));
            }
            
            String postBody = null;
            final HttpRequest httpReq;
            // When the configuration yields a body, it is sent as is and the parameters are not
            // turned into form pairs.
            postBody = ResponseParser.parse(req, params);
            if(null == postBody)
            {
                List listBasicNameValuePair = new ArrayList();
                if (null != params)
                {
                    String key = null;
                    // Each parameter becomes a name-value pair except the routing keys already
                    // used above. In agent mode requestIP and {frame} are kept so the agent
                    // receives them. HttpPostBody or requestData becomes the body instead; if both
                    // are present, whichever the map iterates last wins.
                    for( Object k : params.keySet() )
                    {
                        key = (String) k;
                        if ("HttpPostBody".equals(key)
                            || "requestData".equals(key))
                        {
                            postBody = (String) params.get(key);
                        }
                        else
                        {
                            if( "".equalsIgnoreCase(key)
                                || "requestID".equalsIgnoreCase(key)
                                || ("requestIP".equalsIgnoreCase(key) && !DeviceUtils.isAgentMode())
                                || "ServerUrl".equalsIgnoreCase(key)
                                || "IsReturnRawData".equalsIgnoreCase(key)
                                || "requestMethod".equalsIgnoreCase(key)
                                || ("{frame}".equalsIgnoreCase(key) && !DeviceUtils.isAgentMode())
                                || "HTTP.charset".equalsIgnoreCase(key))
                            {
                                continue;
                            }
                            else
                            {
                                listBasicNameValuePair.add(new BasicNameValuePair(key, (String) params
                                    .get(key)));
                            }
                        }
                    }
                }
                
                // A body needs a method that carries one, so anything other than Post or Put is
                // changed to Post.
                if( null != postBody )
                {
                    LogEx.d(TAG, "Post or PUT body:" + postBody);
                    if( !"Post".equalsIgnoreCase(method)
                        && !"Put".equalsIgnoreCase(method) )
                    {
                        method = "Post";
                    }
                }
            
                httpReq = new HttpRequest(method, url, listBasicNameValuePair, postBody);
            }
            else
            {
                LogEx.d(TAG, "Post or PUT body:" + postBody);
                if( !"Post".equalsIgnoreCase(method)
                    && !"Put".equalsIgnoreCase(method) )
                {
                    method = "Post";
                }
                httpReq = new HttpRequest(method, url, postBody);
            }
            
            // Caller headers are copied onto the request; a header whose name matches charset is
            // used again later to set the reply's charset.
            if(null != request.getHeaderMap())
            {
                Map<String, String> headerMap = request.getHeaderMap();
                Iterator<String> iter = headerMap.keySet().iterator();
                while (iter.hasNext())
                {
                    String headerKey = iter.next();
                    httpReq.addHeader(headerKey, headerMap.get(headerKey));
                }
            }

            httpReq.setTag(request);

            // The context is kept in the field so that cancel can reach it and the relogin path
            // can resend this same context.
            httpRequest = new RequestContext(resultInfo, timeouts, httpReq, new HttpCallback()
            {
                @Override
                public void onResponse(final HttpRequest httpRequest, HttpResponse2 httpResponse)
                {
                    // A null or cancelled request ends here without posting any message.
                    if( null == httpRequest )
                    {
                        LogEx.e(TAG, "HttpRequest is null");
                        return;
                    }
                    else if( httpRequest.isCancelled() )
                    {
                        LogEx.d(TAG, "HttpRequest canceled:" + httpRequest);
                        return;
                    }
                    
                    // The response starts empty; only the 200 branch replaces it with the parser's
                    // result.
                    com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2 response =
                        new com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2();

                    if( null == httpResponse )
                    {
                        // Result code 4 marks a call that produced no response; onError also ends
                        // up here.
                        response.setResultCode(4);
                        response.setErrorMsg("HttpResponse is null");
                    }
                    else
                    {
                        LogEx.i(TAG, "Request " + httpRequest.getMethod() + " response code:"
                            + httpResponse.getStatusCode());
                        if (HttpStatus.SC_OK == httpResponse.getStatusCode())
                        {
                            String responseType = req.getResponseType();

                            // Only EPG-type or untyped replies synchronise the clock from the Date
                            // header.
                            if (null == responseType
                                || "epg".equals(responseType))
                            {
                                Map<String, String> headers = httpResponse.getHeaders();

                                if (null != headers)
                                {
                                    DateSync.sync(headers.get("Date"));
                                }
                            }
                            
                            if(null != request.getHeaderMap())
                            {
                                Map<String, String> headerMap = request.getHeaderMap();
                                Iterator<String> iter = headerMap.keySet().iterator();
                                while (iter.hasNext())
                                {
                                    String headerKey = iter.next();
                                    // The charset must be set before getContentString reads the
                                    // body, so the caller's charset header controls decoding.
                                    if( StringUtils.isMatch(headerKey, "charset") )
                                    {
                                        httpResponse.setCharset(headerMap.get(headerKey));
                                    }
                                }
                            }

                            LogEx.d(TAG,
    			                    "Request " + httpRequest.getMethod() + " response body:"
    			                            + httpResponse.getContentString());
                            
                            // The body is parsed with the fields from the last query and with this
                            // request's configuration.
                            response = ResponseParser2.parseResponse(httpResponse.getContentString(),
                                            resultFields, req);
                            
                            // Session expired: log in again before the request is answered
                            if( (null == responseType || "epg".equals(responseType))
                                && -1001 == response.getResultCode() )
                            {
                                // The parsed reply is kept in a final copy so the login callbacks
                                // can post it if relogin fails. Returning right after relogin
                                // starts means nothing is posted now; the answer comes from the
                                // resent request or from onError or onErrorCode.
                                final com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2 response2 = response;
                                LoginService loginMgr = SDKLoginMgr.getInstance().
                                                getLoginImpl();
                                loginMgr.relogin(new LoginCallback(){

                                    @Override
                                    public void onResult(int code, String id, String token)
                                    {
                                        
                                    }

                                    @Override
                                    public void onStart()
                                    {
                                        // A request cancelled during relogin is not sent again;
                                        // its context may be gone or belong to a later request.
                                        if( httpRequest.isCancelled() )
                                        {
                                            LogEx.d(TAG, "HttpRequest canceled:" + httpRequest);
                                            return;
                                        }
                                        if( DeviceUtils.isAgentMode() )
                                        {
                                            // The resend follows the same route as the first send.
                                            // With no agent for the type, nothing is sent and
                                            // nothing is posted.
                                            AgentApi agentApi = AgentFactory.createAgent(DeviceUtils.getAgentType());
                                            if( null == agentApi )
                                            {
                                                return ;
                                            }
                                            agentApi.process(req, HttpRequestSender.this.httpRequest);
                                        }
                                        else
                                        {
                                            HttpExecutor.getInstance().execute(HttpRequestSender.this.httpRequest);
                                        }
                                    }
                                    
                                    @Override
                                    public void onSuccess(String id, String token)
                                    {
                                        
                                    }

                                    @Override
                                    public void onError(String id, String token)
                                    {
                                        // A failed relogin posts the original parsed reply, which
                                        // still carries result code -1001, the same way as a
                                        // normal reply.
                                        Message msg = handler.obtainMessage();        
                                        RequestEntry desEntry = new RequestEntry();
                                        desEntry.setRequest(request);
                                        desEntry.setResponse(response2);
                                        desEntry.setKey(request.getSessionId());                       
                                        msg.obj = desEntry;
                                        MessageHolder messageHolder = new MessageHolder();              
                                        messageHolder.setHandler(handler);      
                                        messageHolder.setListener(HttpRequestSender.this);      
                                        messageHolder.setMessage(msg);           
                                        WorkerThreadPool.getInstance().submit(messageHolder);            
                                        LogEx.d(TAG, "add to worker thread list.");
                                    }

                                    @Override
                                    public void onErrorCode(int errorCode, String id, String token)
                                    {
                                        // Unlike onError, this path checks for cancellation before
                                        // posting.
                                        if( httpRequest.isCancelled() )
                                        {
                                            LogEx.d(TAG, "HttpRequest canceled:" + httpRequest);
                                            return;
                                        }
                                        
                                        Message msg = handler.obtainMessage();        
                                        RequestEntry desEntry = new RequestEntry();
                                        desEntry.setRequest(request);
                                        desEntry.setResponse(response2);
                                        desEntry.setKey(request.getSessionId());
                                        msg.obj = desEntry;
                                        MessageHolder messageHolder = new MessageHolder();              
                                        messageHolder.setHandler(handler);      
                                        messageHolder.setListener(HttpRequestSender.this);      
                                        messageHolder.setMessage(msg);                                                                                                                                              
                                        WorkerThreadPool.getInstance().submit(messageHolder);            
                                        LogEx.d(TAG, "add to worker thread list.");
                                    }

                                    @Override
                                    public void onComplete()
                                    {
                                        
                                    }
                                });
                                
                                return ;
                            }
                        }
                        else if ( HttpStatus.SC_PARTIAL_CONTENT == httpResponse.getStatusCode() )
                        {
                            // A 206 reply is not parsed; the whole body goes into a single row
                            // under RawData, with result code 206.
                            List<Map<String, String>> listResultSet = new ArrayList<Map<String, String>>();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("RawData", httpResponse.getContentString());
                            listResultSet.add(map);
                            response.setResultCode(206);
                            response.setResponseDataList(listResultSet);
                        }
                        else
                        {
                            // Any other status is passed on as the result code; for example, a 404
                            // reply gives result code 404.
                            response.setResultCode(httpResponse.getStatusCode());
                        }
                    }

                    // Checked again because the request may have been cancelled while the body was
                    // being parsed.
                    if( httpRequest.isCancelled() )
                    {
                        LogEx.d(TAG, "HttpRequest canceled:" + httpRequest);
                        return;
                    }
                    
                    if( null != httpResponse )
                    {
                        // The reply headers are copied into a new map, and a null header map gives
                        // an empty one.
                        Map<String, String> headers = httpResponse.getHeaders();
                        Map<String, String> list = new HashMap<String, String>();
                        if( null != headers )
                        {
                            Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
                            for(;iter.hasNext();)
                            {
                                Entry<String, String> entry = iter.next();
                                list.put(entry.getKey(), entry.getValue());
                            }
                        }
                        response.setResponseHeadData(list);
                    }

                    // Every path that finishes here posts one RequestEntry keyed by the request's
                    // session id, with this sender set as the holder's listener.
                    Message msg = handler.obtainMessage();        
                    RequestEntry desEntry = new RequestEntry();
                    desEntry.setRequest(request);
                    desEntry.setResponse(response);
                    desEntry.setKey(request.getSessionId());
                    msg.obj = desEntry;
                    MessageHolder messageHolder = new MessageHolder();              
                    messageHolder.setHandler(handler);      
                    messageHolder.setListener(HttpRequestSender.this);      
                    messageHolder.setMessage(msg);                                                                                                                                   
                    WorkerThreadPool.getInstance().submit(messageHolder);            
                    LogEx.d(TAG, "add to worker thread list.");
                }
                
                @Override
                public void onCancelled(HttpRequest httpRequest, HttpResponse2 httpResponse)
                {
                    LogEx.d(TAG, "HttpRequest canceled:" + httpRequest);
                }
                
                // A transport error is answered as a call that finished without a response.
                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    // httpReq is the request built above, so the null-response path runs and gives
                    // result code 4 unless the request was cancelled.
                    onResponse(httpReq, null);
                }
            });
            
            // Agent mode hands the configuration and context to an agent instead of HttpExecutor.
            // When no agent exists, -1 is returned even though the context is already stored.
            if( DeviceUtils.isAgentMode() )
            {
                AgentApi agentApi = AgentFactory.createAgent(DeviceUtils.getAgentType());
                if( null == agentApi )
                {
                    return -1;
                }
                agentApi.process(req, httpRequest);
            }
            else
            {
                HttpExecutor.getInstance().execute(httpRequest);
            }
        
        return 0;
    }

    @Override
    public int query(BaseResponse baseRequest, List listResultFields)
    {
        LogEx.d(TAG, "Test query: " + baseRequest.getMsgCode());
        // Both values are kept for later use: setPageNum writes into the request, and the reply is
        // parsed with the fields.
        currentRequest = baseRequest;
        resultFields = listResultFields;
        
        // An invalid request returns ErrorCodes.composeCode(0, 2) and nothing is sent.
        if (!baseRequest.isValidateReq())
        {
            LogEx.w(TAG, "Invalid req.");
            return ErrorCodes.composeCode(0, 2);
        }
        
        // An empty or null field list is only logged; the request is still sent.
        if( null == listResultFields || 0 >= listResultFields.size() )
        {
            LogEx.w(TAG, "listResultFields is null");
        }
        
        LogEx.d(TAG, "req=" + baseRequest + ",listResultFields=" + listResultFields);
        int msgCode = baseRequest.getMsgCode();
        LogEx.d(TAG, "msgCode=" + msgCode);
        // A page size of 0 takes the sender's current size, which starts at 10. Any other value,
        // -1 included, becomes the default for later queries; for example, 20 stores 20.
        if (0 == baseRequest.getRecordNumPerPage())
        {
            baseRequest.setRecordNumPerPage(recordNumPerPage);
        }
        else if( -1 == baseRequest.getRecordNumPerPage() )
        {
            recordNumPerPage = -1;
        }
        else
        {
            recordNumPerPage = baseRequest.getRecordNumPerPage();
        }

        // Page number 0 is sent as page 1.
        if (0 == baseRequest.getPageNum())
        {
            return sendRequest(baseRequest, 1);
        }
        else
        {
            return sendRequest(baseRequest, baseRequest.getPageNum());
        }
    }

    @Override
    public void setListener(MessageProcessor listener)
    {
        // A null listener is ignored, and the previous listener stays in place.
        if (listener != null)
        {
            messageProcessor = listener;
        }
    }

    @Override
    public Object process(Message message)
    {
        LogEx.d(TAG, "onProcessMessage begin");
        // Without a listener, null is returned.
        if (messageProcessor != null)
        {
            return messageProcessor.process(message);
        }
        LogEx.d(TAG, "onProcessMessage end");
        return null;
    }

    @Override
    public String getSessionId()
    {
        // The session id lives in deviceId, the same field sendRequest passes to setDeviceId.
        return deviceId;
    }

    @Override
    public void setSessionId(String sessionId)
    {
        deviceId = sessionId;
    }
    
}
