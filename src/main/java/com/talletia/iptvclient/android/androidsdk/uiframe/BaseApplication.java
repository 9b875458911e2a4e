package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Application;

import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;

/**
 * Class Name: BaseApplication.java
 * Description: 以anroidsdk集成的应用为基础Application,提供一些基本服务<br>
 */

public class BaseApplication extends Application implements CrashHandler.CrashListener
{
    /**
     * 创建应用
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        // The app context must be set before the crash directory is read for the crash handler.
        DeviceUtils.setAppContext(getApplicationContext());

        // Initialize the CrashHandler object for uncaught exceptions
        CrashHandler catchTH = CrashHandler.getInstance(DeviceUtils.getCrashDir());
        catchTH.setListener(this);
        catchTH.init(getApplicationContext());
    }

    /**
     * 关闭应用
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    /**
     * 处理未捕获异常
     * @param thread 线程
     * @param ex 异常
     * @return 处理结果
     */
    public boolean handleUncaughtException(Thread thread, Throwable ex)
    {
        // Returning false leaves the crash unhandled by the app; subclasses override to claim it.
        return false;
    }

    @Override
    public boolean onCrash(Thread thread, Throwable ex)
    {
        return handleUncaughtException(thread, ex);
    }
}
