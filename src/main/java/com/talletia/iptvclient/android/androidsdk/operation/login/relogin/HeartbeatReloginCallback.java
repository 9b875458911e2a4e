/*
 * Turns a heartbeat failure into a relogin through LoginManager and reports the relogin outcome to
 * the manager's loginListener. The outcome always goes out with the event code 1300. onStart
 * reports result "0", and the two error callbacks pass on the extension code and message.
 * onSuccess, onComplete and onResult do nothing.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;

/**
 * The type Heartbeat relogin callback.
 */
class HeartbeatReloginCallback implements LoginRetryHelper.HeartbeatCallback {

    /**
     * The loginListener is read from this manager each time a callback runs, so a listener set or
     * cleared after construction still applies.
     */
    final LoginManager manager;

    /**
     * Instantiates a new Heartbeat relogin callback.
     */
    HeartbeatReloginCallback(final LoginManager manager) {
        this.manager = manager;
    }

    /**
     * 心跳检测失败后的回调.
     */
    @Override
    public void onHeartbeatFailed(String iret, String msg) {
        // The heartbeat's iret and msg are not used, so any failure code triggers the same
        // relogin.
        LogEx.d(LoginManager.TAG, "heartbeat failed, relogin");
        // 直接调用重新登录
        this.manager.relogin(new LoginCallback() {
            @Override
            public void onSuccess(String resultCode, String resultDescribe) {
            }

            @Override
            public void onStart() {
                LogEx.d(LoginManager.TAG, "relogin success");
                // With no listener set, the outcome is only logged.
                if (null != HeartbeatReloginCallback.this.manager.loginListener) {
                    HeartbeatReloginCallback.this.manager.loginListener.onResult(
                            1300, "0", "relogin success");
                }
            }

            @Override
            public void onError(String extcode, String msg) {
                LogEx.w(LoginManager.TAG, "relogin failed");
                if (null != HeartbeatReloginCallback.this.manager.loginListener) {
                    HeartbeatReloginCallback.this.manager.loginListener.onResult(
                            1300, extcode, msg);
                }
            }

            @Override
            public void onErrorCode(int error, String extcode, String msg) {
                LogEx.w(LoginManager.TAG, "relogin failed");
                // The int error code is dropped, so this reports exactly as onError does.
                if (null != HeartbeatReloginCallback.this.manager.loginListener) {
                    HeartbeatReloginCallback.this.manager.loginListener.onResult(
                            1300, extcode, msg);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onResult(int errorcode, String extcode, String msg) {
            }
        });
    }
}
