package com.talletia.iptvclient.android.androidsdk.common;

/**
 * 持有监听状态的对象
 */
public interface ListenStateHolder {

    int getListenState();

    void setListenState(int state);
}
