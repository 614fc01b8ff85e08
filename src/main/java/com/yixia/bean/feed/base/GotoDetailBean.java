/*
 * Serializable holder for a list of item data together with a suid, page, current index and type,
 * each exposed through a plain getter and setter.
 */
package com.yixia.bean.feed.base;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GotoDetailBean implements Serializable{
    /**
     * Starts as an empty ArrayList, so getmList returns non-null until setmList is given null;
     * setmList stores the caller's list itself, not a copy.
     */
    private List<BaseItemData> mList = new ArrayList<BaseItemData>();
    private String suid;
    private int page;
    private int currentIndex;
    private  int type;

    public List<BaseItemData> getmList() {
        return mList;
    }

    public void setmList(List<BaseItemData> mList) {
        this.mList = mList;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
