/*
 * Item wrapping a list of VSearchTopBean entries, created empty so callers can add to it without a
 * null check; both comparison methods return empty arrays.
 */
package com.yixia.verhvideo.video.search.bean;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class VSearchTopListBean implements BaseItemData {

    public List<VSearchTopBean> vSearchTopList = new ArrayList<>();

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
