package com.talletia.androidsdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 平台与设备信息
 */
public class PlatformUtils {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 内部存储是否有可用空间
     */
    public static boolean isInternalCacheAvailable() {
        return Environment.getDataDirectory().getUsableSpace() > 0;
    }

    /**
     * 外部存储上的应用缓存目录，不可用时为null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
