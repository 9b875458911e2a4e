package com.talletia.iptvclient.android.androidsdk.common;

/**
 * 带索引的对象
 */
public interface Indexable {

    int getIndex();

    void setIndex(int index);
}
