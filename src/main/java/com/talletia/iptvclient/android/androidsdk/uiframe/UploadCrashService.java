/*
 * A started service that periodically uploads crash files and deletes each one whose upload
 * returns a response. onStart replaces any running Timer with one whose first pass runs after 3
 * seconds and then every 5 minutes, and onDestroy cancels it. Each pass looks up the crash
 * directory and the upload URL. It then sends every file in the directory as its own multipart
 * POST carrying the user login, app version, terminal type and device fields. A file whose upload
 * gets no response stays on disk and is sent again on a later pass.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.androidsdk.util.PlatformUtils;
import com.talletia.androidsdk.http.MultipartBuilder;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.http2.HttpSender;
import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * crash日志上传服务
 * 
 */
public class UploadCrashService extends Service 
{
    
    private static final String TAG = UploadCrashService.class.getSimpleName();
    private static final String EMPTY_STRING = "";
    
    @Override
    public IBinder onBind(Intent intent) 
    {
        // Returning null means the service cannot be bound; it only runs through startService.
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) 
    {
        // A start again replaces the running Timer, so only one is ever left for onDestroy.
        if (null != refreshTimer)
        {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // First pass after 3000 ms, then every 300000 ms (5 minutes) with fixed-delay timing; the
        // Timer runs passes on its own background thread, so uploads stay off the main thread.
        refreshTimer.schedule(new TimerTask()
        {
            public void run()
            {
                uploadCrashFiles();
            }
        }, 3000, 300000);
    }
    
    
    /**
     * Written only from onStart and onDestroy.
     */
    Timer refreshTimer;

	@Override
	public void onDestroy()
	{
		if (null != refreshTimer) 
		{
			// cancel stops future passes, but a pass already running is allowed to finish.
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}

	private void uploadCrashFiles() 
	{
        CrashHandler handler = CrashHandler.getInstance(DeviceUtils.getCrashDir());
        File crashDir = handler.getDir();
        
        String url = DeviceUtils.getUploadUrl(EMPTY_STRING);
        // Without an upload URL the pass does nothing and every file stays for the next period.
        if (null == url) 
        {
            return;
        }
        
        String userLogin = (String) GlobalDataStore.getInstance().get("userLogin");
        String terminalType = (String) GlobalDataStore.getInstance().get("terminalType");
        if (null == terminalType)
        {
            // Only terminalType gets a default; userLogin is passed to the builder as-is, even
            // when null.
            terminalType = "UNKNOW";
        }
        
        // listFiles returns null when the directory does not exist or cannot be read; the pass
        // is skipped and the timer tries again on the next period.
        File[] crashFiles = crashDir.listFiles();
        if (null == crashFiles)
        {
            return;
        }
        for (File crashFile : crashFiles) 
        {
            // A new builder per file, so each request carries one file plus the same six text
            // fields.
            MultipartBuilder builder = MultipartBuilder.create();
            builder.addTextPart("userLogin", userLogin);
            builder.addTextPart("appVersion", getAppVersion(this));
            builder.addTextPart("terminalType", terminalType);
            builder.addTextPart("manufacturer", PlatformUtils.getManufacturer());
            builder.addTextPart("model", PlatformUtils.getModel());
            builder.addTextPart("osVersion", PlatformUtils.getOsVersion());
            
            try {
				builder.addFilePart("file", crashFile);
			} 
            catch (IOException e) 
            {
				e.printStackTrace();
				// A file that cannot be attached is left on disk and tried again on the next pass.
				continue;
			}
            String rawData = builder.build();
            
            HttpRequest request = new HttpRequest("Post", url, rawData);
            request.addHeader("Content-Type", builder.getContentType());
            
            Object response = HttpSender.send(request);
            // A null response counts as failure: the file is kept, and the full request body is
            // logged.
            if (null == response) 
            {
            	//上传失败，跳过该文件
            	LogEx.e(TAG, "upload crash failed!\n" + rawData);
            }
            else 
            {
                // The result of delete is ignored, so a file that cannot be deleted is uploaded
                // again on the next pass.
                crashFile.delete();
            }
        }
        
    }
    
    private String getAppVersion(Context context) 
    {

        // Returns "" when the package lookup throws or versionName is null or empty, since
        // TextUtils.isEmpty treats null as empty.
        String version = EMPTY_STRING;
        try 
        {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(version)) 
            {
                version = EMPTY_STRING;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return version;
    }


}
