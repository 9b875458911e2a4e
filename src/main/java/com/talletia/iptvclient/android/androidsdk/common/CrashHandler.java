/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report file and then
 * kills the process. getInstance(path) creates the single instance. init(context) records package
 * details, keeps the previous default handler and registers this one. setListener adds an optional
 * hook that runs first on each crash. On a crash the listener is told, handleException writes the
 * stack trace after a block of device, memory and CPU details from writeSystemInfo, and the
 * process is killed.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;

import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashListener {

        boolean onCrash(Thread th, Throwable ex);
    }

    private static final String TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * Static and set by the constructor, so it holds the path given to the first getInstance call;
     * the report name is appended to it directly, so the path needs a trailing separator.
     */
    private static String crashDir = null;


    private CrashListener listener = null;
    private static CrashHandler instance = null;

    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    private PackageInfo packageInfo;
    private String packageName;
    private File dir;

    private CrashHandler(String path) {
        crashDir = path;
    }

    /**
     * Later calls return the existing instance and ignore their path.
     */
    public static CrashHandler getInstance(String path) {
        if (null == instance) {
            instance = new CrashHandler(path);
        }

        return instance;
    }

    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    public File getDir() {
        return dir;
    }

    /**
     * Must run before a crash for this handler to take effect. A null context leaves packageName
     * and packageInfo null, so the report omits the app lines; an unknown package leaves only
     * packageInfo null.
     */
    public void init(Context context) {

        if (null != context) {
            packageName = context.getPackageName();

            try {
                packageInfo =
                        context.getPackageManager().getPackageInfo(packageName, 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Saved before registering this handler, since reading it afterwards would return this
        // object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);

        // dir stays null when no path was given, and getDir then returns null, as it does before
        // init.
        if (!StringUtils.isEmpty(crashDir)) {
            dir = new File(crashDir);
            dir.mkdirs();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (null == ex) {
            LogEx.w("uncaughtException", "null == ex");
            return;
        }

        // The listener runs before the report is written, and the boolean it returns does not
        // change what follows.
        if (null != listener) {
            listener.onCrash(thread, ex);
        }

        // 将系统默认的UncaughtException处理类交由系统进行处理
        if (!handleException(ex) && null != defaultHandler) {
            defaultHandler.uncaughtException(null, ex);

        } else {

            // handleException returns true for any non-null ex, and ex is non-null here, so this
            // branch runs after each report and ends the process without calling the saved default
            // handler.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 自定义处理异常
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) {
            return false;
        }

        ex.printStackTrace();

        DataOutputStream dos = null;

        try {
            Date now = new Date();
            SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT);
            String strCurrentTime = sf.format(now);

            if (!StringUtils.isEmpty(crashDir)) {

                // Example: a crashDir of "/x/" gives "/x/Crash_" plus the 14 digits of
                // yyyyMMddHHmmss plus ".txt".
                File crash = new File(crashDir + "Crash_" + strCurrentTime + ".txt");

                // createNewFile returns false when the file already exists, as with two crashes in
                // the same second, and then nothing is written.
                if (crash.createNewFile()) {

                    dos = new DataOutputStream(new FileOutputStream(crash));

                    writeSystemInfo(dos);

                    // The trace follows the system info in the same file, and the finally block
                    // closes the stream whatever failed.
                    ex.printStackTrace(new PrintStream(dos));
                }
            }

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            if (null != dos) {
                try {
                    dos.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        // Returns true even when no file was written or writing failed.
        return true;
    }

    /**
     * Writes sections divided by a line of '=': build and app versions, then screen size, battery
     * and native heap, then the lines of /proc/meminfo, then the lines of /proc/cpuinfo.
     * writeBytes keeps only the low eight bits of each char.
     */
    private void writeSystemInfo(DataOutputStream dos) {
        final String END_LINE = "\n=========================";

        try {
            dos.writeBytes(END_LINE);
            dos.writeBytes("\nAndroid SDK Version: " + AndroidSDKMgr.getVersionCode());
            dos.writeBytes("\nModel: " + android.os.Build.MODEL);
            dos.writeBytes("\nVersion SDK Level: " + android.os.Build.VERSION.SDK);
            dos.writeBytes("\nVersion Release: " + android.os.Build.VERSION.RELEASE);

            if (null != packageName) {
                dos.writeBytes("\nApp Package: " + packageName);
            }

            if (null != packageInfo) {
                dos.writeBytes("\nApp VersionCode: " + packageInfo.versionCode);
                dos.writeBytes("\nApp VersionName: " + packageInfo.versionName);
            }

            dos.writeBytes(END_LINE);
            dos.writeBytes("\nDisplayMetrics: " +
                    String.valueOf(DeviceUtils.getScreenWidth()) + "*"
                    + String.valueOf(DeviceUtils.getScreenHeight()));
            dos.writeBytes("\nBatteryLevel: " + DeviceUtils.getBatteryLevel());

            dos.writeBytes("\nNativeHeapSize: " + Debug.getNativeHeapSize());
            dos.writeBytes("\nNativeHeapAllocatedSize: " + Debug
                    .getNativeHeapAllocatedSize());
            dos.writeBytes("\nNativeHeapFreeSize: " + Debug.getNativeHeapFreeSize());

            dos.writeBytes(END_LINE);
            String memInfoPath = "/proc/meminfo";
            String memInfoStr = "";

            // Each proc file is read in its own try, so a failure there still lets the later
            // sections be written.
            try {
                FileReader fr = new FileReader(memInfoPath);
                BufferedReader br = new BufferedReader(fr, 2048);

                while ((memInfoStr = br.readLine()) != null) {
                    dos.writeBytes("\n" + memInfoStr);
                }

                br.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            dos.writeBytes(END_LINE);
            String cpuInfoPath = "/proc/cpuinfo";
            String cpuInfoStr = "";

            try {
                FileReader fr = new FileReader(cpuInfoPath);
                BufferedReader br = new BufferedReader(fr, 2048);

                while ((cpuInfoStr = br.readLine()) != null) {
                    dos.writeBytes("\n" + cpuInfoStr);
                }

                br.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            dos.writeBytes(END_LINE + "\n");

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

}
