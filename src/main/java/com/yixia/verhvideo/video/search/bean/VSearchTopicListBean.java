/*
 * Item wrapping a list of VSearchTopicBean entries, created empty so callers can add without a
 * null check; both comparison methods return empty arrays.
 */
package com.yixia.verhvideo.video.search.bean;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class VSearchTopicListBean implements BaseItemData {

    public List<VSearchTopicBean> mlist = new ArrayList<>();

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
