package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志工具类：按级别过滤后输出到android.util.Log，启动保存线程后同时写入本地日志文件。
 */
public class LogEx {
    public static final String TAG = "LogEx";

    private static final String LOG_FILE = "iptvclient.log";

    private static final int MAX_PENDING_LINES = 1000;

    /** 最低输出级别，取值同android.util.Log的VERBOSE..ERROR，由设置项LogLevel配置 */
    private static int logLevel = Log.DEBUG;

    private static File logFile = null;

    /** 保存线程启动后才创建，未启动时不缓存日志 */
    private static volatile BlockingQueue<String> pendingLines = null;

    public static void initData(Context context) {
        logLevel = Integer.parseInt(DeviceUtils.getProperty("LogLevel", String.valueOf(Log.DEBUG)));
        logFile = new File(context.getFilesDir(), LOG_FILE);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void exception(Throwable e) {
        log(Log.ERROR, TAG, Log.getStackTraceString(e));
    }

    private static void log(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        String text = String.valueOf(msg);
        Log.println(level, tag, text);

        BlockingQueue<String> queue = pendingLines;
        if (null != queue) {
            queue.offer(System.currentTimeMillis() + " " + level + " " + tag + ": " + text + "\n");
        }
    }

    /**
     * 启动后台线程，把之后输出的日志追加到本地文件（initData之后调用）
     */
    public static synchronized void saveLogToLocalFileThread() {
        if (null != pendingLines || null == logFile) {
            return;
        }
        final BlockingQueue<String> queue = new LinkedBlockingQueue<String>(MAX_PENDING_LINES);
        final File file = logFile;
        pendingLines = queue;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Writer writer = new FileWriter(file, true)) {
                    while (true) {
                        writer.write(queue.take());
                        if (queue.isEmpty()) {
                            writer.flush();
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.w(TAG, "Log file thread stopped: " + e);
                }
            }
        }, "LogEx");
        thread.setDaemon(true);
        thread.start();
    }
}
