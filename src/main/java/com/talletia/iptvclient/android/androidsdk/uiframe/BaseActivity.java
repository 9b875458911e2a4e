/*
 * Base Activity that registers itself with ActivityStackManager, records the screen size once, and
 * keeps DeviceUtils' battery level current through a receiver. onCreate then calls the three
 * subclass hooks in the order data, view, listener. lifecycleState records the latest lifecycle
 * callback. onDestroy undoes the stack entry and the receiver registration made in onCreate. The
 * BACK key goes first to handleBackKey and then to handleKeyEvent, and onKey2 lets a MessageDialog
 * forward its keys into the same path.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.Indexable;

/**
 * Class Name: BaseActivity.java
 * Description: 以anroidsdk集成的应用为基础Activity,提供一些基本服务<br>
 */
public class BaseActivity extends MsgProcessActivity implements Indexable,
        MessageDialog.KeyListener {
    public static final String TAG = BaseActivity.class.getSimpleName();

    private int index = 0;

    private BroadcastReceiver batteryReceiver;

    private IntentFilter batteryFilter;

    /**
     * The values are -1 before onCreate, then 0 create, 1 start, 2 resume, 3 restart, 4 pause, 5
     * stop and 6 destroy. Because onStart follows onRestart, 3 is soon replaced by 1.
     */
    private int lifecycleState = -1;

    /**
     * on Create
     * @param bundle 数据
     */
    @Override
    protected void onCreate(Bundle bundle) {
        LogEx.i(BaseActivity.TAG, "call onCreate");
        super.onCreate(bundle);

        // Each activity starts tracing when the SDK flag is on and stops it in its own onDestroy,
        // so overlapping activities share one trace session.
        if (AndroidSDKMgr.isMethodTracing()) {
            Debug.startMethodTracing();
            Debug.startNativeTracing();
        }

        lifecycleState = 0;

        ActivityStackManager.getInstance().addActivity(this);

        // Runs only while a dimension is still 0, so the first activity's display metrics stay in
        // place and later activities do not overwrite them.
        if (DeviceUtils.getScreenWidth() == 0 || DeviceUtils.getScreenHeight() == 0) {
            // 获取屏幕尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            DeviceUtils.setScreenSize(metrics.widthPixels, metrics.heightPixels);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current level
        // at once, before the subclass hooks run.
        initBatteryReceiver();
        // The hooks run in a fixed order, so views built in onInitView can use the data from
        // onInitData, and listeners can attach to those views.
        onInitData(bundle);
        onInitView(bundle);
        onInitListener(bundle);
    }

    /**
     * 加载数据
     * @param bundle 数据
     */
    protected void onInitData(Bundle bundle) {

    }

    /**
     * 加载视图
     * @param bundle 数据
     */
    protected void onInitView(Bundle bundle) {

    }

    /**
     * 加载监听
     * @param bundle 数据
     */
    protected void onInitListener(Bundle bundle) {

    }

    /**
     * On Start
     */
    @Override
    protected void onStart() {
        LogEx.i(BaseActivity.TAG, "call onStart");
        super.onStart();
        lifecycleState = 1;
    }

    /**
     * On Resume
     */
    @Override
    protected void onResume() {
        LogEx.i(BaseActivity.TAG, "call onResume");
        super.onResume();
        lifecycleState = 2;
    }

    /**
     * On Restart
     */
    @Override
    protected void onRestart() {
        LogEx.i(BaseActivity.TAG, "call onRestart");
        super.onRestart();
        lifecycleState = 3;
    }

    /**
     * On Pause
     */
    @Override
    protected void onPause() {
        LogEx.i(BaseActivity.TAG, "call onPause");
        // The state is set before the keyboard is hidden and before super, so it reads 4 during
        // subclass onPause work that runs after this call.
        lifecycleState = 4;

        final InputMethodManager sysService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != sysService && sysService.isActive()) {
            sysService.hideSoftInputFromInputMethod(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onPause();
    }

    /**
     * On Stop
     */
    @Override
    protected void onStop() {
        LogEx.i(BaseActivity.TAG, "call onStop");
        lifecycleState = 5;
        super.onStop();

    }

    /**
     * On Destroy
     */
    @Override
    protected void onDestroy() {
        LogEx.i(BaseActivity.TAG, "call onDestroy");

        // 清空消息队列里的消息
        Handler myHandler = new Handler();
        myHandler.removeCallbacksAndMessages(this);

        ActivityStackManager.getInstance().removeActivity(this);
        // Pairs with the registration in onCreate, which must have run for this call to find the
        // receiver.
        unregisterReceiver(batteryReceiver);

        lifecycleState = 6;
        if (AndroidSDKMgr.isMethodTracing()) {
            Debug.stopNativeTracing();
            Debug.stopMethodTracing();
        }

        super.onDestroy();
        System.gc();
    }

    /**
     * 获取索引
     * @return 索引
     */
    @Override
    public int getIndex() {
        return index;
    }

    /**
     * 设置索引
     * @param index 索引
     */
    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 按键事件处理方法
     * @param keyCode 按键
     * @param event 事件
     * @return true 终止事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the defaults, handleBackKey returns false and then handleKeyEvent returns true, so
        // BACK is consumed and super never sees it. A subclass must make one of them return false
        // to get the normal back behaviour.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!handleBackKey()) {

                if (handleKeyEvent(keyCode, event))
                    return true;
            } else {
                return true;
            }
            break;

        case KeyEvent.KEYCODE_HOME:
            // 按下Home键的处理
            onHomeKey();
            break;

        default:
            break;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * 拦截回调方法
     * @param keyCode 按键编码
     * @param event 按键事件
     * @return true 终止事件处理
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The default true swallows BACK whenever handleBackKey has not already handled it.
        return true;
    }

    /**
     * 标准回退按键处理方法
     * @return true 终止事件处理
     */
    protected boolean handleBackKey() {
        return false;
    }



    /**
     * 标准Home按键处理方法
     */
    protected void onHomeKey() {
    }

    /**
     * 标准Back按键处理方法
     */
    protected void onBackKey() {
        // The boolean result is discarded, so this only runs the subclass's back logic.
        handleBackKey();
    }


    /**
     * 通过该接口转发按键
     * @param keyCode 按键编码
     * @param event 按键事件
     * @return true 终止事件处理
     */
    @Override
    public boolean onKey2(int keyCode, KeyEvent event) {
        // Sends forwarded keys through onKeyDown, so they get the same BACK and HOME handling as
        // keys sent directly to the activity.
        return onKeyDown(keyCode, event);
    }

    /**
     * 初始化电池模块广播接收者
     */
    private void initBatteryReceiver() {
        // 注册广播接收者，接收消息
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // level当前电量
                DeviceUtils.setBatteryLevel(intent.getIntExtra("level", -1));
            }
        };
        // 创建意图过滤器
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册接收者
        registerReceiver(batteryReceiver, batteryFilter);

    }

    public int getLifecycleState() {
        return lifecycleState;
    }
}
