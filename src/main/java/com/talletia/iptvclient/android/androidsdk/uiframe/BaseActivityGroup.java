/*
 * ActivityGroup counterpart of BaseActivity. It registers with AppGroupManager in onCreate and
 * unregisters in onDestroy, and it tracks the same 0–6 lifecycle values. BACK goes first to
 * handleBackKey and then to handleKeyEvent. cleanup removes every child activity and then finishes
 * the group.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talletia.iptvclient.android.androidsdk.common.Indexable;

/**
 * Class Name: BaseActivityGroup.java
 * Description: 基础ActivityGroup<br>
 * <br>
 */
public class BaseActivityGroup extends MsgProcessActivityGroup implements Indexable,
        MessageDialog.KeyListener {
    private int index = 0;

    /**
     * Holds -1 until onCreate runs, then the code of the latest callback, from 0 for create to 6
     * for destroy.
     */
    private int lifecycleState = -1;

    /**
     * on Create
     * @param savedInstanceState 数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        lifecycleState = 0;

        // Registered after super.onCreate, so AppGroupManager only holds groups whose creation has
        // completed.
        AppGroupManager.getInstance().addActivityGroup(this);

    }

    /**
     * On Start
     */
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleState = 1;

    }

    /**
     * On Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = 2;

    }

    /**
     * On Restart
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleState = 3;
    }

    /**
     * On Pause
     */
    @Override
    protected void onPause() {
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
        lifecycleState = 5;
        super.onStop();
    }

    /**
     * On Destroy
     */
    @Override
    protected void onDestroy() {

        // 清空消息队列里的消息
        Handler myHandler = new Handler();
        // Removes only messages posted through this new Handler, and a Handler created just here
        // has posted none.
        myHandler.removeCallbacksAndMessages(this);

        AppGroupManager.getInstance().removeActivityGroup(this);

        lifecycleState = 6;

        super.onDestroy();
        System.gc();

    }

    /**
     * 注销时清理：销毁所有子Activity并结束本Group
     */
    public void cleanup() {
        // The work is posted to the UI thread, so cleanup can be called from any thread. The child
        // activities are removed before the group finishes.
        runOnUiThread(new Runnable() {
            public void run() {
                getLocalActivityManager().removeAllActivities();
                finish();
            }
        });
    }

    /**
     * Finish
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 通过该接口转发按键
     * @param keyCode 按键码
     * @param event 按键事件
     * @return ture or false
     */
    @Override
    public boolean onKey2(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /**
     *
     * @return 索引
     */
    @Override
    public int getIndex() {
        return index;
    }

    /**
     *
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
        // With no HOME case here, HOME goes straight to super and onHomeKey is never called from
        // this method.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!handleBackKey()) {

                // With the default true from handleKeyEvent, BACK is consumed and the group does
                // not finish.
                if (handleKeyEvent(keyCode, event))
                    return true;
            } else {
                return true;
            }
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
     * 默认调用回退按键处理
     */
    protected void onHomeKey() {
        // Unlike BaseActivity's empty onHomeKey, this runs the back handler and ignores its
        // result.
        handleBackKey();
    }

    /**
     *
     * @return 返回生命周期状态 0 1 2 3 4 5 6
     */
    public int getLifecycleState() {
        return lifecycleState;
    }
}
