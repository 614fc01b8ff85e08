package com.yixia.bean.feed.base;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * A user as the feed and profile endpoints return it (author of a FeedBean, header of a profile).
 */
public class UserBean implements BaseItemData, Serializable {

    private String suid;
    private String nick;
    private String avatar;
    private long created_at;    //注册时间 秒
    private int relation;       //与当前用户的关注关系

    public UserBean() {
    }

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getRelation() {
        return relation;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{nick, avatar, created_at};
    }
}
