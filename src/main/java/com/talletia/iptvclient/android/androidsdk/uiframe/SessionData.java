package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.util.List;

/**
 * Holds one request's state; the constructor that takes an error message leaves items null, and
 * the one that takes items sets the error message to empty.
 */
public class SessionData
{

    public SessionData(int msgCode, int errorCode, String errorMsg)
    {
        this.msgCode = msgCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
    
    public SessionData(int msgCode, int errorCode, List items)
    {
        this.msgCode = msgCode;
        this.errorCode = errorCode;
        this.items = items;
        
        // The error message is empty rather than null, so getErrorMsg never returns null unless
        // setErrorMsg(null) is called.
        this.errorMsg = "";
    }

    /**
     * @return Returns the session.
     */
    public String getSessionId()
    {
        return sessionId;
    }
    
    /**
     * @param sessionId The session to set.
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
    
    /**
     * @return Returns the items.
     */
    public List getItems()
    {
        return items;
    }
    
    /**
     * @param items The items to set.
     */
    public void setItems(List items)
    {
        this.items = items;
    }
    
    public List getExtraItems()
    {
        return extraItems;
    }
    
    public void setExtraItems(List extraItems)
    {
        this.extraItems = extraItems;
    }
    
    /**
     * @return Returns the message code.
     */
    public int getMsgCode()
    {
        return msgCode;
    }
    
    public void setMsgCode(int msgCode)
    {
        this.msgCode = msgCode;
    }
    
    public String getErrorMsg()
    {
        return errorMsg;
    }
    
    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
    
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    
    public RequestEntry getMessageData()
    {
        return messageData;
    }
    
    public void setMessageData(RequestEntry messageData)
    {
        this.messageData = messageData;
    }
    
    public int getPageNum()
    {
        return pageNum;
    }
    
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    /**
     * The session.
     */
    private String sessionId = null; 
    
    /**
     * The message code.
     */
    private int msgCode = 0;
    
    /**
     * The error code.
     */
    private int errorCode = 0;
    
    /**
     * The error message.
     */
    private String errorMsg = null;
    
    /**
     * the items.
     */
    private List items = null;    
    
    /**
     * the extra items.
     */
    private List extraItems = null;
    
    /**
     * The message data.
     */
    private RequestEntry messageData = null;
    
    /**
     * The page number.
     */
    private int pageNum = 0;
}
