package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 把文本追加写入文件（UTF-8），目录不存在时先创建
     */
    public static void saveData(String path, String data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (null != dir) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(data.getBytes("UTF-8"));
        }
    }
}
