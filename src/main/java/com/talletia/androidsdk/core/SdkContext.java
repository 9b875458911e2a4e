package com.talletia.androidsdk.core;

import android.content.Context;

/**
 * 保存SDK使用的应用Context
 */
public class SdkContext {

    private static Context context = null;

    public static void init(Context ctx) {
        // Holds the application context, so an Activity passed in is not kept.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
