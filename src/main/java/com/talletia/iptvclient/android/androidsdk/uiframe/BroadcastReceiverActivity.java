package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Activity counterpart of BroadcastReceiverActivityGroup: registers the same broadcast receiver
 * while resumed and counts the resumed activities.
 */
public class BroadcastReceiverActivity extends Activity
{
    private BroadcastReceiver receiver = null;

    private static int activeCount = 0;

    /** 
     * 当Activity恢复时，注册广播事件
     */
    protected void onResume()
    {
        // A fresh receiver is made on each resume. onPause unregisters this exact object, so the
        // field must not be replaced in between.
        receiver = new BroadcastReceiver()
        {
            public void onReceive(Context ctx, Intent intent)
            {
                String strAction = intent.getAction();
                LogEx.d("AndroidSDK", "receive broadcast " + strAction + ", receiver is " + BroadcastReceiverActivity.this);
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(strAction))
                {
                    // The phone-state broadcast arrives only if the app holds READ_PHONE_STATE.
                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    LogEx.i("AndroidSDK", "call state " + tm.getCallState());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Logout and heartbeat are only logged by this receiver; only the phone-state action reads
        // anything more.
        filter.addAction("com.talletia.iptvclient.android.broadcast.action.logout");
        filter.addAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.setPriority(1000);

        registerReceiver(receiver, filter);
        ++activeCount;

        super.onResume();
    }

    /** 
     * 当Activity暂停时，取消注册广播事件
     */
    protected void onPause()
    {
        // This must pair with onResume, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        --activeCount;
        super.onPause();
    }

    /**
     * 获取激活状态的Activity数目
     */
    public static int getActiveCount()
    {
        return activeCount;
    }
}
