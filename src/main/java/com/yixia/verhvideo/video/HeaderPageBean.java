/*
 * Item data for a header page that carries a display name and an optional feed entry; both compare
 * methods return empty arrays.
 */
package com.yixia.verhvideo.video;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.recycler.itemdata.BaseItemData;

public class HeaderPageBean implements BaseItemData {
    public String name="";

    public FeedBean feedBean;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
