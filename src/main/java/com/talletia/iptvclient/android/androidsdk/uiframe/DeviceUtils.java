package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 设备信息（屏幕尺寸、电量、崩溃日志目录）和SDK设置。
 * 设置从随SDK发布的iptvclientsys.properties读取，可用setProperty在运行时覆盖。
 */
public class DeviceUtils
{
    public static final String TAG = "DeviceUtils";

    private static final String SETTINGS_FILE = "iptvclientsys.properties";

    private static final String CRASH_DIR = "/crash/";

    /**
     * Loaded once at class initialization. A missing or unreadable file leaves it empty, so
     * getters return null or their default.
     */
    private static final Properties settings = loadSettings();

    private static Context appContext = null;

    private static int screenWidth = 0;

    private static int screenHeight = 0;

    private static int referenceWidth = 0;

    private static int referenceHeight = 0;

    /** 当前电量 */
    private static int batteryLevel = -1;

    private static Properties loadSettings()
    {
        Properties props = new Properties();
        // With a relative name, getResourceAsStream looks in this class's package, so the file
        // must sit beside DeviceUtils.
        try (InputStream in = DeviceUtils.class.getResourceAsStream(SETTINGS_FILE))
        {
            if (null != in)
            {
                props.load(in);
            }
        }
        catch (IOException e)
        {
            LogEx.exception(e);
        }
        return props;
    }

    public static void init(Context context)
    {
        setAppContext(context);
        LogEx.i(TAG, "Settings: " + settings);
    }

    public static void setAppContext(Context context)
    {
        // Keeps the application context, not the caller's Activity, so this static field holds no
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static Context getContext()
    {
        return appContext;
    }

    /**
     * 崩溃日志目录（以"/"结尾），未设置Context时为null
     */
    public static String getCrashDir()
    {
        if (null == appContext)
        {
            return null;
        }
        // Example: a files dir of /data/data/app/files gives /data/data/app/files/crash/.
        return appContext.getFilesDir().getPath() + CRASH_DIR;
    }

    public static void setBatteryLevel(int level)
    {
        batteryLevel = level;
    }

    public static int getBatteryLevel()
    {
        return batteryLevel;
    }

    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static void setReferenceSize(int width, int height)
    {
        referenceWidth = width;
        referenceHeight = height;
    }

    public static int getReferenceWidth()
    {
        return referenceWidth;
    }

    public static int getReferenceHeight()
    {
        return referenceHeight;
    }

    /**
     * 崩溃日志上传地址（设置项UploadUrl加上path），未配置时为null
     */
    public static String getUploadUrl(String path)
    {
        String url = getProperty("UploadUrl");
        // Plain concatenation with no separator added: "base" plus "/x" gives "base/x".
        return StringUtils.isEmpty(url) ? null : url + path;
    }

    public static boolean isAgentMode()
    {
        // Only the text "true", in any case, counts; a missing or other value gives false.
        return "true".equalsIgnoreCase(getProperty("AgentMode"));
    }

    public static String getAgentType()
    {
        return getProperty("AgentType");
    }

    public static String getProperty(String key)
    {
        return settings.getProperty(key);
    }

    public static String getProperty(String key, String defValue)
    {
        return settings.getProperty(key, defValue);
    }

    public static String getConfigValue(String key, String defValue)
    {
        return getProperty(key, defValue);
    }

    /**
     * 覆盖一项设置，value为null时恢复为未设置
     */
    public static void setProperty(String key, String value)
    {
        // Properties rejects null values, so null is turned into a removal instead.
        if (null == value)
        {
            settings.remove(key);
        }
        else
        {
            settings.setProperty(key, value);
        }
    }
}
