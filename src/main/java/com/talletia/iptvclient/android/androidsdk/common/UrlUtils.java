package com.talletia.iptvclient.android.androidsdk.common;

import java.net.URL;

/**
 * URL工具类
 */
public class UrlUtils {

    /**
     * 是否本地地址（file://，包括file:///android_asset/、android_res/、android_raw/）
     */
    public static boolean isLocalUrl(String url) {
        return null != url && url.startsWith("file://");
    }

    /**
     * URL的端口，未指明端口时为其协议的默认端口
     */
    public static int getPort(URL url) {
        return -1 == url.getPort() ? url.getDefaultPort() : url.getPort();
    }
}
