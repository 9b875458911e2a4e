package com.talletia.iptvclient.android.androidsdk.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话管理类：一个请求一个会话，会话从创建到移除之间有效，可带超时定时器
 */
public class SessionManager
{
    private static final String TAG = "SessionManager";

    private static SessionManager instance = null;

    // 会话标识 -> 会话
    private Map sessions = new HashMap();

    private Timer timer = null;

    // 默认的请求超时时间(ms)
    private int requestTimeout = 0;

    public interface SessionCallback
    {
        /**
         * 会话超时时回调，返回true表示已处理，会话随后被移除
         */
        boolean onSessionTimeout(String sessionId);
    }

    /**
     * 会话所带的数据
     */
    public static class SessionEntry
    {
        public Object request = null;
    }

    private static class Session
    {
        WeakReference callback = null;
        SessionEntry entry = null;
        TimerTask task = null;
    }

    public static synchronized SessionManager getInstance()
    {
        if (null == instance)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    public synchronized String createSession(SessionCallback callback)
    {
        String sessionId = IdGenerator.generateUuid();
        Session session = new Session();
        session.callback = new WeakReference(callback);
        sessions.put(sessionId, session);
        return sessionId;
    }

    public synchronized String createTimedSession(SessionCallback callback, SessionEntry entry, int timeoutMs)
    {
        String sessionId = createSession(callback);
        attachSession(sessionId, callback, entry);
        startSessionWithTimeout(sessionId, timeoutMs);
        return sessionId;
    }

    public synchronized void attachSession(String sessionId, SessionCallback callback, SessionEntry entry)
    {
        Session session = (Session) sessions.get(sessionId);
        if (null == session)
        {
            LogEx.w(TAG, "attach to invalid session " + sessionId);
            return;
        }
        session.callback = new WeakReference(callback);
        session.entry = entry;
    }

    /**
     * 启动会话，不带超时，已有的定时器取消
     */
    public synchronized void startSession(String sessionId)
    {
        Session session = (Session) sessions.get(sessionId);
        if (null != session && null != session.task)
        {
            session.task.cancel();
            session.task = null;
        }
    }

    public synchronized void startSessionWithTimeout(final String sessionId, int timeoutMs)
    {
        startSession(sessionId);
        Session session = (Session) sessions.get(sessionId);
        if (null == session)
        {
            LogEx.w(TAG, "start invalid session " + sessionId);
            return;
        }
        if (null == timer)
        {
            timer = new Timer("SessionTimer", true);
        }
        session.task = new TimerTask()
        {
            public void run()
            {
                onTimeout(sessionId);
            }
        };
        timer.schedule(session.task, timeoutMs);
    }

    private void onTimeout(String sessionId)
    {
        SessionCallback callback;
        synchronized (this)
        {
            Session session = (Session) sessions.get(sessionId);
            if (null == session)
            {
                return;
            }
            session.task = null;
            callback = (SessionCallback) session.callback.get();
        }
        LogEx.d(TAG, "session timeout " + sessionId);
        if (null == callback || callback.onSessionTimeout(sessionId))
        {
            removeSession(sessionId);
        }
    }

    public synchronized boolean isSessionValid(String sessionId)
    {
        return null != sessionId && sessions.containsKey(sessionId);
    }

    public synchronized void removeSession(String sessionId)
    {
        if (null == sessionId)
        {
            return;
        }
        Session session = (Session) sessions.remove(sessionId);
        if (null != session && null != session.task)
        {
            session.task.cancel();
        }
    }

    public synchronized SessionEntry getSessionEntry(String sessionId)
    {
        Session session = (Session) sessions.get(sessionId);
        return null == session ? null : session.entry;
    }

    public void setRequestTimeout(int timeoutMs)
    {
        requestTimeout = timeoutMs;
    }

    public int getRequestTimeout()
    {
        return requestTimeout;
    }
}
