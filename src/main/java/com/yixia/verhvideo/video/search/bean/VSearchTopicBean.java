/*
 * Topic list item carrying a name, description, follower count and selected flag; both comparison
 * methods return empty key arrays.
 */
package com.yixia.verhvideo.video.search.bean;

import com.yixia.recycler.itemdata.BaseItemData;

public class VSearchTopicBean implements BaseItemData {

    public String topicName;
    public String desc;
    public long followNum;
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
