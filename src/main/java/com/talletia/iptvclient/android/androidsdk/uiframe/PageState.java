/*
 * Plain mutable holder for a view's state: a total count, a title, a current index and the item
 * list. Nothing links the fields, so count and index are not kept in step with items.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.List;

/**
 * 当前所处视图状态的数据结构类
 *
 */
public class PageState {
    private int count = 0; // 总数据量

    private String title = "";

    private int index = 0;

    /**
     * Null until setItems is called; the list passed in is stored and returned as is.
     */
    private List items = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
