package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.util.List;

/**
 * Holds one request's state; the constructor that takes a URL leaves items null, and the one that
 * takes items sets url to empty.
 */
public class SessionData
{

    public SessionData(int type, int code, String url)
    {
        this.type = type;
        this.code = code;
        this.url = url;
    }
    
    public SessionData(int type, int code, List items)
    {
        this.type = type;
        this.code = code;
        this.items = items;
        
        // The URL is empty rather than null, so getUrl never returns null unless setUrl(null) is
        // called.
        this.url = "";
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
     * @return Returns the type.
     */
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public void setCode(int code)
    {
        this.code = code;
    }
    
    public RequestEntry getMessageData()
    {
        return messageData;
    }
    
    public void setMessageData(RequestEntry messageData)
    {
        this.messageData = messageData;
    }
    
    public int getRetryCount()
    {
        return retryCount;
    }
    
    public void setRetryCount(int retryCount)
    {
        // Stored as given; this class neither checks nor enforces a limit.
        this.retryCount = retryCount;
    }

    /**
     * The session.
     */
    private String sessionId = null; 
    
    /**
     * The type.
     */
    private int type = 0;
    
    /**
     * The code.
     */
    private int code = 0;
    
    /**
     * The url.
     */
    private String url = null;
    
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
     * The retry count.
     */
    private int retryCount = 0;
}
