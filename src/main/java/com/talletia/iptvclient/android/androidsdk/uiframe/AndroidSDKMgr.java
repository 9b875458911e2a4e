/*
 * Static start-up and shutdown point for the SDK, which also holds the app Context and the QCS and
 * method-tracing flags. initSDK runs in this order: it stores the context, starts the message
 * thread and, when QCS or QCS-DLNA is on, waits for it; it then initializes resources, logging,
 * device, executor, HTTP and image helpers, starts the crash-upload service and the worker thread,
 * and optionally runs BaseObject.init. initSDK reads the flags when it runs, so their setters must
 * be called before it. destroySDK shuts down the worker pool, the worker thread and the shared
 * thread pool.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.talletia.androidsdk.ImageLoader;
import com.talletia.androidsdk.BitmapUtils;
import com.talletia.androidsdk.ExecutorManager;
import com.talletia.androidsdk.core.SdkContext;
import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.iptvclient.android.androidsdk.SDKMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionManager;
import com.talletia.iptvclient.android.androidsdk.common.ThreadPoolManager;
import com.talletia.iptvclient.android.androidsdk.common.BaseObject;
import com.talletia.iptvclient.android.androidsdk.operation.response.MessageThread;

/**
 * Class Name: AndroidSDKMgr.java
 * Description: 安卓平台SDK管理类<br>
 */
public class AndroidSDKMgr extends SDKMgr
{
    public static final String LOG_TAG = "AndroidSDKMgr";

    /**
     * Read twice by initSDK: once to decide whether to wait for the message thread, and once to
     * decide whether to call BaseObject.init.
     */
    private static boolean mbUseQCS = false;

    // Use QCS only for Login,Use HTTP Request for others.
    private static boolean mbUseQCSLoginOnly = false;

    /**
     * Defaults to true, so initSDK waits for the message thread even with QCS off, unless
     * setUseQCSDLNAOnly(false) is called first.
     */
    private static boolean mbUseQCSDLNAOnly = true;

    private static boolean mbStartMethodTracing = false;

    /**
     * Set by initSDK. Until then, getAppVersionCode returns 0.
     */
    public static Context context = null;

    /**
     * 初始化androidsdk<br>
     *   1.创建并启动消息发送接收线程<br>
     *   2.启动Worker线程<br>
     *   3.初始化一些SDK常用的操作类<br>
     *   4.如果是使用QCS，则做QCS相关的初始化。<br>
     * @param context
     */
    public static void initSDK(Context context)
    {
        LogEx.i(LOG_TAG, "Init androidsdk.");
        // new Handler() binds to the calling thread's Looper, so initSDK must run on a thread that
        // has one, such as the main thread.
        mhandler = new Handler();
        AndroidSDKMgr.context = context;
        SdkContext.init(context);

        // 启动消息发送接收的线程
        // The threads live for the whole process; a later initSDK (a new Application in the same
        // JVM) must not start them again.
        if (Thread.State.NEW == MessageThread.getInstance().getState())
        {
            MessageThread.getInstance().start();
        }
        LogEx.i(LOG_TAG, "ProcessMsg thread started.");

        // 使用QCS时，等待消息线程初始化完成
        if (mbUseQCS || mbUseQCSDLNAOnly)
        {
            // Polls every 10 ms with no time limit and keeps looping after an interrupt, so the
            // calling thread blocks until the message thread reports it is initialized.
            do
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } while (MessageThread.getInstance().isInitialized() == false);
        }

        AppResources.init(context);

        // 初始化日志参数
        LogEx.initData(context);

        DeviceUtils.init(context);

        ExecutorManager.getInstance().init(context);
        HttpExecutor.getInstance().init(context);
        ImageLoader.getInstance().init(context);
        ImageLoader.getInstance().setMaxFileSize(2 * 1024);
        Intent uploadCrashService = new Intent(context, UploadCrashService.class);
        context.startService(uploadCrashService);

        // 启动 Worker 线程
        WorkerThreadPool.getInstance().release();
        if (Thread.State.NEW == WorkerThread.getInstance().getState())
        {
            WorkerThread.getInstance().start();
        }
        LogEx.i(LOG_TAG, "Worker thread started.");

        // 如果使用QCS，则需要进行QCS相关的初始化。
        if (mbUseQCS)
        {
            // Runs only for full QCS. DLNA-only mode waits for the message thread above but skips
            // this step.
            BaseObject.init();
        }
        LogEx.saveLogToLocalFileThread();
    }

    /**
     * 是否使用QCS<br>
     * @param bUseQCS
     */
    public static void setUseQCS(boolean bUseQCS)
    {
        mbUseQCS = bUseQCS;
    }

    /**
     * 获取是否使用QCS<br>
     * @return
     */
    public static boolean getUseQCS()
    {
        return mbUseQCS;
    }

    public static void enableMethodTracing(boolean bEnable)
    {
        mbStartMethodTracing = bEnable;
    }

    public static boolean isMethodTracing()
    {
        return mbStartMethodTracing;
    }

    /**
     * 是否仅是使用QCS做登录相关操作<br>
     * @param bLoginOnly
     */
    public static void setUseQCSLoginOnly(boolean bLoginOnly)
    {
        mbUseQCSLoginOnly = bLoginOnly;
    }

    public static boolean isUseQCSLoginOnly()
    {
        return mbUseQCSLoginOnly;
    }

    public static void setUseQCSDLNAOnly(boolean bDLNAOnly)
    {
        mbUseQCSDLNAOnly = bDLNAOnly;
    }

    public static boolean isUseQCSDLNAOnly()
    {
        return mbUseQCSDLNAOnly;
    }

    /**
     * 停止androidsdk<br>
     */
    public static void destroySDK()
    {
        // Leaves the context, the flags and the handler as they are, so the getters keep returning
        // their earlier values after shutdown.
        LogEx.i(LOG_TAG, "Destroy androidsdk.");
        WorkerThreadPool.getInstance().shutdown();
        WorkerThread.getInstance().stopAndJoin();
        LogEx.i(LOG_TAG, "Worker thread stoped.");

        LogEx.i(LOG_TAG, "ProcessMsg thread stoped.");
        ThreadPoolManager.getInstance().shutdown();
        LogEx.i(LOG_TAG, "Thread pool stoped.");
    }

    /**
     * 获取androidsdk的版本号<br>
     * @return
     */
    public static String getVersionCode()
    {
        // The same version number appears in getVersionDesc, so both strings must be changed
        // together.
        return "3.04.01";
    }

    /**
     * 获取androidsdk的版本描述<br>
     * @return
     */
    public static String getVersionDesc()
    {
        return "MEDIAKIT-ANDROIDSDKV3.04.01";
    }

    /**
     * 获取使用androidsdk的app的版本号<br>
     * @return
     */
    public static int getAppVersionCode()
    {
        // Returns 0 when the context or the package manager is null, or when the package lookup
        // fails.
        int nVersion = 0;

        if (context != null)
        {
            PackageManager manager = context.getPackageManager();
            if (manager != null)
            {
                try
                {
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    if (info != null)
                    {
                        nVersion = info.versionCode;
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return nVersion;
    }

    /**
     * 设置参考分辨率<br>
     * @param nWidth
     * @param nHeight
     */
    public static void setReferenceDisplayMaxWidthHeight(int nWidth, int nHeight)
    {
        LogEx.i(LOG_TAG, "Set reference display width to " + nWidth + "(px) and height to " + nHeight + "(px).");
        DeviceUtils.setReferenceSize(nWidth, nHeight);
    }

    /**
     * 设置默认的请求超时时间<br>
     * @param nTimeoutInterval
     */
    public static void setDefaultRequestTimeoutInterval(int nTimeoutInterval)
    {
        LogEx.i(LOG_TAG, "Set default request timeout interval to " + nTimeoutInterval + "(ms).");
        // Applies to the shared SessionManager and is what getDefaultRequestTimeoutInterval reads
        // back.
        SessionManager.getInstance().setRequestTimeout(nTimeoutInterval);
    }

    /**
     * 获取默认的请求超时时间<br>
     * @return
     */
    public static int getDefaultRequestTimeoutInterval()
    {
        return SessionManager.getInstance().getRequestTimeout();
    }

    /**
     * 设置可以使用cache图片格式文件的文件大小
     * @param maxSizes 图片大小
     */
    public static void setMaxBitmapFileSize(int maxSizes)
    {
        LogEx.i(LOG_TAG, "Set max bitmap file size to " + maxSizes + "(Byte).");
        // Goes to BitmapUtils, which is a separate limit from the one initSDK sets through
        // ImageLoader.setMaxFileSize.
        BitmapUtils.setTempStorageLimit(maxSizes);
    }
}
