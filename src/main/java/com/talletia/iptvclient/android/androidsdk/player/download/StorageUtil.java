/*
 * Static storage helpers that pick download and DRM key directories and report space in MB or GB
 * strings. getDownloadPath chooses among internal files, primary external storage, or the second
 * volume returned by getStorageVolumePaths, which calls the storage manager's getVolumePaths by
 * reflection. The size helpers go from bytes in a recursive directory walk to truncated kilobytes,
 * then to rounded MB or GB text. The free-space helpers go from StatFs block counts to megabytes,
 * then through formatGigabytes.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Storage Util
 */
public class StorageUtil
{
    /**
     * <br>功能简述:获取下载路径
     * @param cxt 上下文
     * @param StorageType 存储类型
     * @return 下载路径
     */
    public static String getDownloadPath(Context cxt, int StorageType)
    {
        // Each case below reassigns this value, so the initial text is never returned.
        String downloadPath = "path";
        switch (StorageType)
        {
            // 系统内存
            case DownloadSettings.STORE_PATH_DEFAULT:
                // The default type resolves under the app's private files directory, with a trailing
                // slash so callers can append file names directly.
                downloadPath = cxt.getFilesDir().getAbsolutePath() + "/" + "VideoClient/Download/";
                break;
            // 外部存储
            case DownloadSettings.STORE_PATH_SDCARD:
                downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + "VideoClient/Download/";
                break;
            // 外置SD卡
            case 3:
                String[] volumePaths = getStorageVolumePaths(cxt);
                if (volumePaths != null && (volumePaths.length >= 2))
                {
                    // Index 1 is taken as the removable card. Index 0, the primary volume, is
                    // skipped.
                    String SDPath = volumePaths[1];
                    if (!TextUtils.isEmpty(SDPath))
                    {
                        File sdFile = new File(SDPath);
                        if ((sdFile != null) && sdFile.isDirectory() && sdFile.canExecute())
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            {
                                downloadPath = SDPath + "/Android/data/" + cxt.getPackageName() + "/"
                                        + "VideoClient/Download/";
                            }
                            else
                            {
                                downloadPath = SDPath + "/" + "VideoClient/Download/";
                            }
                            File dir = new File(downloadPath);
                            if (dir.exists())
                            {
                                return downloadPath;
                            }
                            else
                            {
                                if (dir.mkdirs())
                                {
                                    return downloadPath;
                                }
                            }
                        }
                    }
                }
                // Reached when there are fewer than two volumes, the second path is empty or
                // unusable, or mkdirs fails, so callers of type 3 must handle null.
                downloadPath = null;
                break;
            default:
                // Unlike case 3, an unknown type returns this message text instead of null, so a
                // null check alone will not catch it.
                downloadPath = "Wrong Store Path";
                break;
        }
        return downloadPath;
    }

    /**
     * <br>功能简述: 获取存储卷路径
     * <br>功能详细描述: 获取SD卡路径
     * @param context 上下文
     * @return 存储卷路径，失败时为null
     */
    public static String[] getStorageVolumePaths(Context context)
    {
        String[] paths = null;
        try
        {
            Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null)
            {
                // If the method is absent, getMethod throws NoSuchMethodException, which the catch
                // below turns into a null result.
                Method mMethodGetPaths = storageManager.getClass().getMethod("getVolumePaths");
                if (mMethodGetPaths != null)
                {
                    paths = (String[])mMethodGetPaths.invoke(storageManager);
                }
            }
        }
        catch (Exception e)
        {
            // Every reflective failure is only printed, and the method then returns null.
            e.printStackTrace();
        }

        return paths;
    }

    /**
     * <br>功能简述: 获取DRM Key路径
     * @param cxt 上下文
     * @return DRM Key路径
     */
    public static String getDrmKeyPath(Context cxt)
    {
        return cxt.getFilesDir().getAbsolutePath() + "/" + "VideoClient/DrmKey/";
    }

    /**
     * <br>功能简述: 获取文件大小，转成MB单位的字符串(保留小数点后两位)
     * @param f 文件
     * @return 大小字符串
     */
    public static String getFileSizeMb(File f)
    {
        // The sizes are truncated to whole KB first. For example, 3,000,000 bytes becomes 2929 KB,
        // then 2.8603516, which rounds to 2.86, giving "2.86MB".
        float size = StorageUtil.getDirectorySizeKb(f) / 1024;
        size = (float)(Math.round(size * 100) / 100.0);
        return (size) + "MB";
    }

    /**
     * <br>功能简述: 获取文件大小，转成GB单位的字符串(保留小数点后两位)
     * @param f 文件
     * @return 大小字符串
     */
    public static String getFileSizeGb(File f)
    {
        // Divides the KB figure twice. For example, 5,000,000 KB gives 4.768 and then "4.77GB";
        // anything below about 5 MB shows as "0.0GB".
        float size = StorageUtil.getDirectorySizeKb(f) / 1024 / 1024;
        size = (float)(Math.round(size * 100) / 100.0);
        return (size) + "GB";
    }

    /**
     * <br>功能简述:获取外部存储的可用空间，单位GB
     * @return 可用空间字符串
     */
    public static String getExternalFreeSpaceText()
    {
        long freeSpace = StorageUtil.getExternalFreeSpaceMb();
        return formatGigabytes(freeSpace);
    }

    /**
     * <br>功能简述:获取手机存储(/data目录)的可用空间，单位GB
     * @return 可用空间字符串
     */
    public static String getDataFreeSpaceText()
    {
        long freeSpace = StorageUtil.getDataFreeSpaceMb();
        return formatGigabytes(freeSpace);
    }

    /**
     * <br>功能简述:如果目录不存在，则创建目录
     * @param dirPath 文件夹路径
     */
    public static void ensureDirectoryExists(String dirPath)
    {
        File directory = new File(dirPath);
        // The null test always passes after new File. The result of mkdirs is not reported, so a
        // failed creation goes unnoticed here.
        if (directory != null && directory.exists() == false)
        {
            if (directory.isDirectory() == false)
            {
                directory.mkdirs();
            }
        }
    }

    /**
     * <br>功能简述:是否外部存储已挂载
     * @return 是否已挂载
     */
    public static Boolean isExternalStorageMounted()
    {
        // Only the exact MEDIA_MOUNTED state counts. Read-only and other mounted states give
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * <br>功能简述: 获取目录大小，单位字节
     * @param f 文件
     * @return 大小
     */
    private static long getDirectorySize(File f)
    {
        long size = 0;
        // A null argument or a plain file gives 0, so getFileSizeMb on a single file reports
        // "0.0MB".
        if (f == null)
        {
            return 0;
        }
        if (f.isDirectory() == false)
        {
            return 0;
        }

        File[] files = f.listFiles();
        for (File file : files)
        {
            if (file.isFile())
            {
                size = size + file.length();
            }
            else if (file.isDirectory())
            {
                // A subdirectory adds its own entry length and then, through recursion, the
                // lengths of everything inside it.
                size = size + file.length();
                size = size + getDirectorySize(file);
            }
        }
        return size;
    }

    /**
     * <br>功能简述: 获取目录大小,单位kb
     * @param f 文件
     * @return 大小
     */
    private static float getDirectorySizeKb(File f)
    {
        // Integer division happens before the float conversion, so remainders are lost. For
        // example, 1500 bytes becomes 1.0, not 1.46.
        return getDirectorySize(f) / 1024;
    }

    /**
     * <br>功能简述:获取外部存储的可用空间，单位MB
     * @return 可用空间
     */
    public static long getExternalFreeSpaceMb()
    {
        return StorageUtil.getAvailableSpaceMb(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * <br>功能简述:获取手机存储(/data目录)的可用空间，单位MB
     * @return 可用空间
     */
    public static long getDataFreeSpaceMb()
    {
        return StorageUtil.getAvailableSpaceMb("/data");
    }

    /**
     * <br>功能简述: 获得指定目录的可用空间，单位MB
     * @param path 目录
     * @return 可用空间
     */
    private static long getAvailableSpaceMb(String path)
    {
        // A null or empty path reports 0 MB, the same result as a full disk.
        if (null == path || path.equals(""))
        {
            return 0;
        }
        long availableBlocks = 0;
        long blockSize = 0;
        try
        {
            StatFs stat = new StatFs(path);
            // The int block counts are widened to long here, so the product below is computed in
            // long. For example, 1,000,000 blocks × 4096 bytes gives 4,096,000,000 bytes, or 3906
            // MB.
            availableBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
        }
        catch (Exception e)
        {
            // A bad or unreadable path also reports 0, which looks the same as no free space.
            return 0;
        }
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * <br>功能简述: 格式化GB空间
     * @param freeSpaceMb free space
     * @return 空间字符串
     */
    private static String formatGigabytes(long freeSpaceMb)
    {
        // For example, 3906 MB gives 3.8144531 GB, Math.round(381.44531) gives 381, and the result
        // is "3.81GB".
        float freeSpaceGb = ((float)freeSpaceMb) / 1024;
        freeSpaceGb = (float)(Math.round(freeSpaceGb * 100) / 100.0);
        return String.valueOf(freeSpaceGb) + "GB";
    }
}
