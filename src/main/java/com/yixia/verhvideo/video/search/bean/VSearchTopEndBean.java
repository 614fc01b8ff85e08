/*
 * Field-less item placed after the last hot-topic page; SearchTopAdapter maps it to the
 * end-of-list holder.
 */
package com.yixia.verhvideo.video.search.bean;

import com.yixia.recycler.itemdata.BaseItemData;

public class VSearchTopEndBean implements BaseItemData {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
