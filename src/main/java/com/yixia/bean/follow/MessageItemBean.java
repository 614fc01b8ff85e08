/*
 * Describes one message entry: the sender, an int type, the FeedBean post involved, two
 * MessageObjectBean payloads, a creation time and a suspend flag. It implements BaseItemData, but
 * both comparison methods return empty arrays, so no field of the entry serves as a key.
 */
package com.yixia.bean.follow;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.recycler.itemdata.BaseItemData;

public class MessageItemBean implements BaseItemData{

    private MessageUserBean from_user;
    private int type;
    private FeedBean media;
    private MessageObjectBean object;
    private MessageObjectBean to_object;
    /**
     * Stored as a long and set only through setCreated_at.
     */
    private long created_at;
    /**
     * Defaults to 0 and changes only through setSuspend.
     */
    private int suspend=0;


    public int getSuspend() {
        return suspend;
    }

    public void setSuspend(int suspend) {
        this.suspend = suspend;
    }

    public MessageUserBean getFrom_user() {
        return from_user;
    }

    public void setFrom_user(MessageUserBean from_user) {
        this.from_user = from_user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FeedBean getMedia() {
        return media;
    }

    public void setMedia(FeedBean media) {
        this.media = media;
    }

    public MessageObjectBean getObject() {
        return object;
    }

    public void setObject(MessageObjectBean object) {
        this.object = object;
    }

    public MessageObjectBean getTo_object() {
        return to_object;
    }

    public void setTo_object(MessageObjectBean to_object) {
        this.to_object = to_object;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public Object[] itemSameCompare() {
        // Returns a new zero-length array on each call; no field is part of this key.
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        // Also a zero-length array, so edits to any field leave this content key unchanged.
        return new Object[0];
    }
}
