/*
 * List item data with a display name and a selection flag; both comparison methods return empty
 * key arrays.
 */
package com.yixia.verhvideo.video.search.bean;

import com.yixia.recycler.itemdata.BaseItemData;

public class VSearchTopBean implements BaseItemData {
    public String name;

    public boolean isSelect;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
