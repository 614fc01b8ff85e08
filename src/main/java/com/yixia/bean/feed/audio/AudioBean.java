/*
 * Wraps a long total and a list of AudioDataBean entries, both unset until their setters run.
 */
package com.yixia.bean.feed.audio;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.List;

public class AudioBean implements BaseItemData {

    private long total;
    private List<AudioDataBean> list;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<AudioDataBean> getList() {
        return list;
    }

    public void setList(List<AudioDataBean> list) {
        this.list = list;
    }

    @Override
    public Object[] itemSameCompare() {
        // Returns a new empty array, so every AudioBean yields the same empty identity and content
        // keys.
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

}
