package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;

/**
 * SDK管理类的基类，保存initSDK所在线程的Handler
 */
public class SDKMgr {

    protected static Handler mhandler = null;

    public static Handler getHandler() {
        return mhandler;
    }
}
