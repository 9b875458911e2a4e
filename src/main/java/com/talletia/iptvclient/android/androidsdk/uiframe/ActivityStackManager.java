package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序Activity栈管理类，BaseActivity创建时入栈，销毁时出栈
 */
public class ActivityStackManager
{
    private static ActivityStackManager instance = null;

    // Weak references, as in AppGroupManager.
    private final List activities = new ArrayList();

    public static synchronized ActivityStackManager getInstance()
    {
        if (null == instance)
        {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity)
    {
        // A weak reference lets a destroyed Activity be collected even if removeActivity is never
        // called for it.
        activities.add(new WeakReference(activity));
    }

    public synchronized void removeActivity(Activity activity)
    {
        for (Iterator it = activities.iterator(); it.hasNext();)
        {
            Object a = ((WeakReference) it.next()).get();
            // This also drops entries whose Activity was already collected. Every match is
            // removed, so an Activity added twice is fully removed.
            if (null == a || a == activity)
            {
                it.remove();
            }
        }
    }
}
