/*
 * An ActivityGroup base that listens for phone-state, logout, heartbeat and shutdown broadcasts
 * only while it is resumed. It registers a fresh receiver in onResume and unregisters it in
 * onPause. Every instance shares two static counters: activeCount tracks how many groups are
 * between onResume and onPause, and pendingState is raised by markPending. The next group to
 * resume replays one heartbeat and resets pendingState to zero. The inner receiver routes each
 * action to a handler method by comparing action strings.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class BroadcastReceiverActivityGroup extends ActivityGroup
{
    /**
     * Replaced on every resume; onPause unregisters whichever receiver this field holds at that
     * moment.
     */
    private BroadcastReceiverMgr receiver = null;
    
    /**
     * Shared by all instances and changed only in onResume and onPause.
     */
    private static int activeCount = 0;
    
    /**
     * Zero means no heartbeat is waiting; any positive value means markPending was called since
     * the last resume that replayed one.
     */
    private static int pendingState = 0;
    
    /** 
     * 当Activity group恢复时，注册广播事件
     */
    protected void onResume()
    {
        // The previous receiver was unregistered in onPause, so each group has at most one
        // receiver registered at a time.
        receiver = new BroadcastReceiverMgr();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("com.talletia.iptvclient.android.broadcast.action.logout");
        filter.addAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        
        // 设置优先级
        filter.setPriority(1000);
        
        registerReceiver(receiver, filter);
        
        ++activeCount;
        
        if (pendingState > 0) 
        {
            // The replay passes an empty but non-null Intent, which gets past onHeartbeat's null
            // check; several pending marks still produce only this one replay.
            receiver.onHeartbeat(this, new Intent());
            
            // reset pending state
            pendingState = 0;
        }
        
        super.onResume();
    }
    
    /** 
     * 当Activity group暂停时，取消注册广播事件
     */
    protected void onPause()
    {
        // Pairs with the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException; the decrement undoes the matching increment
        // of activeCount.
        unregisterReceiver(receiver);
        --activeCount;
        super.onPause();
    }
    
    /**
     * 获取激活状态的Activity group数目
     * 
     * @return 数目
     */
    public static int getActiveCount()
    {
        return activeCount;
    }
    
    /**
     * 标记等待状态
     */
    public static void markPending()
    {
        // Three calls starting from zero leave pendingState at 3, and a negative value is first
        // lifted to 1; onResume treats every positive value alike.
        if (pendingState <= 0)
        {
            pendingState = 1;
        }
        else 
        {
            ++pendingState;
        }
    }
    
    /** 
     * 广播消息处理类
     */
    public class BroadcastReceiverMgr extends BroadcastReceiver 
    {
        public void onReceive(Context ctx, Intent intent) 
        {
            LogEx.d("AndroidSDK", "receive broadcast, receiver is " + BroadcastReceiverActivityGroup.this);
            
            // Any null argument is logged and the broadcast is dropped.
            if (null == ctx || null == intent)
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
            
            String strAction = intent.getAction();
            LogEx.d("AndroidSDK", "strAction=" + strAction);
            
            // ACTION_SHUTDOWN passes the filter but has no branch below, so it is only logged
            // above.
            if (strAction.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) 
            {
                onPhoneState(ctx, intent);
            } 
            else if (strAction.equals("com.talletia.iptvclient.android.broadcast.action.heartbeat")) 
            {
                onHeartbeat(ctx, intent);
            } 
            else if (strAction.equals("com.talletia.iptvclient.android.broadcast.action.logout")) 
            {
                onLogout(ctx, intent);
            } 
            else if (strAction.equals(Intent.ACTION_BOOT_COMPLETED)) 
            {
                // The filter built in onResume does not include ACTION_BOOT_COMPLETED, so the
                // registration made there does not deliver this action.
                LogEx.w("AndroidSDK", "action is ACTION_BOOT_COMPLETED !");
            }
        }

        /**
         * 当来电状态改变后，执行此函数
         * 
         * @param ctx 上下文
         * @param intent 消息
         */
        private void onPhoneState(Context ctx, Intent intent)
        {
            if (null == ctx || null == intent)
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
            
            // The call state is read from TelephonyManager rather than from the intent's extras,
            // and each state is only logged.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) 
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogEx.i("AndroidSDK", "idle.");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogEx.i("AndroidSDK", "ringing.");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogEx.i("AndroidSDK", "offhook.");
                    break;
                default:
                    break;
            }
        }

        /**
         * 当注销后，执行此函数
         * 
         * @param ctx 上下文
         * @param intent 消息
         */
        private void onLogout(Context ctx, Intent intent)
        {
            if (null == ctx || null == intent)
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
            
            String strParam = intent.getStringExtra("BroadcastParamField");
            // A missing extra gives null, which matches neither value.
            if (!"Logout".equals(strParam))
            {
                if ("Exit".equals(strParam))
                {
                    
                }
            }
            else 
            {
                
            }
        }
        
        /**
         * 当心跳时，执行此函数
         * 
         * @param ctx 上下文
         * @param intent 消息
         */
        public void onHeartbeat(Context ctx, Intent intent)
        {
            // Reached both for heartbeat broadcasts and from onResume when a heartbeat is pending;
            // it only checks its arguments.
            if (null == ctx || null == intent)
            {
                LogEx.w("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
        }
    }
}
