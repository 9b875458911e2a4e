/*
 * Keeps one process-wide registry of BaseActivityGroup instances, each held through a
 * WeakReference so that registering a group does not keep it from being collected. It also keeps a
 * list of services and a static current group that is set separately from the registry.
 * getInstance creates the singleton lazily under a class lock. logout snapshots the registry,
 * calls cleanup() on every group still reachable and then empties it; exit() either runs logout or
 * kills the process, chosen by exitOnLogout.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.ActivityGroup;
import android.app.Service;
import android.os.Process;

import com.talletia.iptvclient.android.androidsdk.common.BaseObject;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序Activity Group管理类，统一管理创建的Activity Group
 *
 */
public class AppGroupManager extends BaseObject
{
    // Singleton instance.
    private static AppGroupManager m_this = null;
    
    // The Current Activity Group.
    private static ActivityGroup current = null; 
    
    // The Activity Group List.
    private List activityGroups = null;
    
    // The Service List.
    private List services = null;
    
    /**
     * Constructor function.
     */
    private AppGroupManager()
    {
        super();
        
        activityGroups = new ArrayList();
        services = new ArrayList();
        
        // Field initializers run before this body even though exitOnLogout is declared at the end
        // of the class, so this call leaves it true and exit() logs out instead of killing the
        // process.
        markExitOnLogout();
    }
    
    /**
     * 获取单例类
     * @return 单例对象
     */
    public static AppGroupManager getInstance()
    {
        // Creation and lookup share the class lock, so concurrent first calls still produce a
        // single instance.
        synchronized (AppGroupManager.class)
        {
            if (null != m_this)
            {
                return m_this;
            }
            
            m_this = new AppGroupManager();
            return m_this;
        }
    }
    
    /**
     * 获取当前应用显示的Activity Group
     * 
     * @return 当前的Activity Group
     */
    public static ActivityGroup getCurrentActivityGroup()
    {
        return current;
    }
    
    /**
     * 设置当前应用显示的Activity Group
     * 
     * @param activityGroup 运行的Activity Group
     */
    public static void setCurrentActivityGroup(ActivityGroup activityGroup)
    {
        // The current group is tracked on its own; setting it neither adds it to nor removes it
        // from the registry.
        current = activityGroup;
    }
    
    /**
     * 添加服务
     * 
     * @param service 服务对象
     */
    public void addService(Service service)
    {
        if (null == service)
        {
            return;
        }
        
        // A service is appended even if it is already in the list, unlike addActivityGroup, which
        // checks for duplicates.
        services.add(service);
    }
    
    /**
     * 添加Activity Group
     * 
     * @param activityGroup 界面
     */
    public void addActivityGroup(BaseActivityGroup activityGroup)
    {
        if (null == activityGroup)
        {
            return;
        }
        
        boolean bExist = false;
        
        synchronized (activityGroups)
        {
            // Matches by identity on the referent; entries whose group has been collected return
            // null from get() and stay in the list untouched.
            for (Iterator iterator = activityGroups.iterator(); iterator.hasNext();)
            {
                WeakReference wr = (WeakReference) iterator.next();
                if (wr.get() == activityGroup)
                {
                    bExist = true;
                }
            }
            
            if (!bExist)
            {
                // Only a weak reference is stored, so once nothing else holds the group the
                // entry's get() starts returning null.
                activityGroups.add(new WeakReference(activityGroup));
            }
        }
    }
    
    /**
     * 删除Activity Group
     * @param activityGroup 界面
     */
    public void removeActivityGroup(BaseActivityGroup activityGroup)
    {
        if (null == activityGroup)
        {
            return;
        }
        
        WeakReference wr = null;
        
        synchronized (activityGroups)
        {
            int iCount = activityGroups.size();
            for (int i = 0; i < iCount; i++)
            {
                wr = (WeakReference) activityGroups.get(i);
                if (null == wr)
                {
                    continue;
                }
                
                if (wr.get() == activityGroup)
                {
                    // Breaking right after remove means the stale iCount and the shifted indices
                    // are never used; only the first match is removed, and addActivityGroup keeps
                    // there from being a second.
                    activityGroups.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * 清除Acvitvity Groups
     *
     */
    public void clearActivityGroups()
    {
        if ( null == activityGroups )
        {
            return;
        }

        synchronized (activityGroups)
        {
            activityGroups.clear();
        }
    }
    
    /**
     * 获取Activity Group列表
     * 
     * @return 列表
     */
    public List getActivityGroups()
    {
        // Returns the live list rather than a copy, so a caller iterating it needs to synchronize
        // on it as the methods here do.
        return activityGroups;
    }
    
    /**
     * 打印Activity Group列表
     */
    public void logActivityGroups()
    {
        if (null == activityGroups) 
        {
            return;
        }
        
        int iCount = activityGroups.size();
        LogEx.d("AndroidSDK", "iCount=" + iCount);
        
        BaseActivityGroup ag = null;
        WeakReference wr = null;
        
        for (int i = 0; i < iCount; i++) 
        {
            wr = (WeakReference) activityGroups.get(i);
            if (null == wr)
            {
                continue;
            }
            
            ag = (BaseActivityGroup) wr.get();
            if (null != ag)
            {
                LogEx.d("AndroidSDK", "activity[" + i + "]=" + ag + ",hasFocus=" + ag.hasWindowFocus());
            }
            
            ag = null;
        }
    }
    
    /**
     * 标记退出时只注销，不结束进程
     */
    public void markExitOnLogout()
    {
        // Nothing here sets the flag back to false, so once marked, exit() always takes the logout
        // path.
        if (!exitOnLogout) 
        {
            exitOnLogout = true;
        }
    }
    
    /**
     * 注销
     */
    public void logout()
    {
        LogEx.i("AndroidSDK", "logout now.");
        
        // Copying under the lock lets cleanup() run without holding it, and changes made to
        // activityGroups during cleanup do not disturb this loop.
        final List list = new ArrayList();
        if (null != activityGroups)
        {
            LogEx.i("AndroidSDK", "group size:" + activityGroups.size());
            synchronized (activityGroups)
            {
                list.addAll(activityGroups);
            }
        }
        
        if (list.size() > 0)
        {
            WeakReference wrGroup = null;
            BaseActivityGroup group = null;
            
            int size = list.size();
            for (int i = 0; i < size; i++)
            {
                wrGroup = (WeakReference) list.get(i);
                if ( null == wrGroup )
                {
                    continue;
                }
                
                group = (BaseActivityGroup) wrGroup.get();
                if ( null != group )
                {
                    // Groups already collected are skipped; only groups still reachable get
                    // cleanup().
                    group.cleanup();
                }
                
                wrGroup = null;
            }
        }
        
        // Empties the whole registry after cleanup, including any group added while the loop was
        // running.
        clearActivityGroups();
    }
    
    /**
     * 退出系统
     */
    public void exit()
    {
        LogEx.i("AndroidSDK", "exit now.");
        
        // exitOnLogout becomes true in the constructor and is never cleared, so this branch is the
        // one taken; killProcess would end the process at once.
        if (exitOnLogout)
        {
            logout();
        }
        else
        {
        	Process.killProcess(Process.myPid());
        }
    }
    
    /**
     * 为true时exit()只注销，不结束进程
     */
    private boolean exitOnLogout = false;
}
