package com.talletia.example;

import com.talletia.androidsdk.ImageLoader;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.BaseApplication;

/**
 * The example app: loads the request config and starts the SDK.
 */
public class ExampleApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded before initSDK so request definitions exist when the SDK starts; a missing
        // resource only logs a warning.
        ConfigManager.getInstance().load(getClass().getResourceAsStream("/requestconfig.xml"));
        // No QCS/DLNA native libraries in this app.
        AndroidSDKMgr.setUseQCSDLNAOnly(false);
        // A fixed image size, so the image loader does not ask the wallpaper service for one.
        ImageLoader.getInstance().setDesiredSize(1280, 720);
        // initSDK runs last, after the settings above.
        AndroidSDKMgr.initSDK(this);
    }
}
