/*
 * Keeps one session id per domain string in a HashMap, shared through a lazily created instance.
 * putSessionId stores an id or, for a null or blank id, drops the domain's entry; getSessionId
 * returns null for a blank or unknown domain.
 */
package com.talletia.androidsdk.http;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.HashMap;

/**
 * 缓存Session的类 单例类
 */
public class SessionCache
{

    private volatile static SessionCache instance;
    private HashMap<String, String> sessions;
    private static final String TAG = SessionCache.class.getSimpleName();

    public SessionCache()
    {
        sessions = new HashMap<String, String>();
    }

    public static SessionCache getInstance()
    {
        // Created on the first call; the public constructor can still make separate instances with
        // their own maps.
        if (null == instance)
        {
            instance = new SessionCache();
        }

        return instance;
    }

    public String getSessionId(String domain)
    {

        LogEx.d(TAG, "domain=" + domain);
        String sessionId = null;
        // Domains are trimmed only for the blank check, so " a" and "a" are separate keys.
        if (null != domain && !"".equals(domain.trim()))
        {
            sessionId = sessions.get(domain);
        }

        return sessionId;
    }

    public void putSessionId(String domain, String sessionId)
    {
        if (null == domain || "".equals(domain.trim()))
        {
            return;
        }

        if (null == sessionId || "".equals(sessionId.trim()))
        {
            sessions.remove(domain);
            return;
        }

        sessions.put(domain, sessionId);

        LogEx.d(TAG, "cache sessionid - Domain:" + domain);
    }

    public void clear()
    {
        sessions.clear();
    }

}
