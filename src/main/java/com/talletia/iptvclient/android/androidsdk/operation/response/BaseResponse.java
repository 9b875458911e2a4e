package com.talletia.iptvclient.android.androidsdk.operation.response;

import com.talletia.iptvclient.android.androidsdk.common.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one request to send through an Operation: the configured request it names (by
 * request code, or else by message code), its parameters and headers, and the page it asks for.
 */
public class BaseResponse
{
    private int msgCode;

    /** id in the request config; null means the message code is used */
    private String requestCode;

    /** request parameters, String values */
    private Map<String, Object> requestParamsMap = new HashMap<String, Object>();

    /** extra request headers, may be null */
    private Map<String, String> headerMap;

    /**
     * Starts true; only an explicit setAutoRedirect(false) turns it off.
     */
    private boolean autoRedirect = true;

    private String sessionId;

    private int pageNum;

    /** 0 takes the operation's default, -1 means all records */
    private int recordNumPerPage;

    /** false makes HttpRequestSender reject the request */
    private boolean validateReq = true;

    /** result codes that count as success besides 0, may be null */
    private List<Integer> otherSucessResultCodes;

    /** session timeout in ms; 0 or less takes the SDK default (none when that is 0) */
    private int timeoutInterval;

    public int getMsgCode()
    {
        return msgCode;
    }

    public void setMsgCode(int msgCode)
    {
        this.msgCode = msgCode;
    }

    public String getRequestCode()
    {
        return requestCode;
    }

    public void setRequestCode(String requestCode)
    {
        this.requestCode = requestCode;
    }

    /**
     * Returns the live map, which starts empty, so callers may put parameters into it directly.
     */
    public Map<String, Object> getRequestParamsMap()
    {
        return requestParamsMap;
    }

    /**
     * A null map replaces the default empty one, and getRequestParamsMap then returns null.
     */
    public void setRequestParamsMap(Map<String, Object> requestParamsMap)
    {
        this.requestParamsMap = requestParamsMap;
    }

    public Map<String, String> getHeaderMap()
    {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap)
    {
        this.headerMap = headerMap;
    }

    public boolean isAutoRedirect()
    {
        return autoRedirect;
    }

    public void setAutoRedirect(boolean autoRedirect)
    {
        this.autoRedirect = autoRedirect;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getRecordNumPerPage()
    {
        return recordNumPerPage;
    }

    public void setRecordNumPerPage(int recordNumPerPage)
    {
        this.recordNumPerPage = recordNumPerPage;
    }

    public boolean isValidateReq()
    {
        return validateReq;
    }

    public void setValidateReq(boolean validateReq)
    {
        this.validateReq = validateReq;
    }

    public List<Integer> getOtherSucessResultCodes()
    {
        return otherSucessResultCodes;
    }

    public void setOtherSucessResultCodes(List<Integer> otherSucessResultCodes)
    {
        this.otherSucessResultCodes = otherSucessResultCodes;
    }

    /**
     * The SDK default is read at each call rather than stored, so a timeout changed later in
     * SessionManager still applies when no own value is set.
     */
    public int getTimeoutInterval()
    {
        return timeoutInterval > 0 ? timeoutInterval : SessionManager.getInstance().getRequestTimeout();
    }

    /**
     * Passing 0 or a negative value restores the SDK default.
     */
    public void setTimeoutInterval(int timeoutInterval)
    {
        this.timeoutInterval = timeoutInterval;
    }
}
