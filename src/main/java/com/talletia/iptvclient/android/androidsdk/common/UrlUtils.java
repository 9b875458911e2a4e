package com.talletia.iptvclient.android.androidsdk.common;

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
}
