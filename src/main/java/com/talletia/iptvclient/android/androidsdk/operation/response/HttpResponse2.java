package com.talletia.iptvclient.android.androidsdk.operation.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed result of a request: result code, error message, the data rows and the response
 * headers.
 */
public class HttpResponse2
{
    private int resultCode;

    private String errorMsg;

    /** one Map per data row */
    private List<Map<String, Object>> responseDataList;

    /**
     * Starts empty, so getResponseHeadData stays non-null unless a setter passes null.
     */
    private Map responseHeadData = new HashMap();

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /**
     * Null until setResponseDataList is called.
     */
    public List<Map<String, Object>> getResponseDataList()
    {
        return responseDataList;
    }

    /**
     * A raw List is accepted, so element types are not checked here; a row that is not a Map fails
     * only where it is read.
     */
    @SuppressWarnings("unchecked")
    public void setResponseDataList(List responseDataList)
    {
        this.responseDataList = responseDataList;
    }

    public Map getResponseHeadData()
    {
        return responseHeadData;
    }

    public void setResponseHeadData(Map responseHeadData)
    {
        this.responseHeadData = responseHeadData;
    }
}
