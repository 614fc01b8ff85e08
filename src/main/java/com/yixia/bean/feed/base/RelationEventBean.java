package com.yixia.bean.feed.base;

/**
 * EventBus event: the topic or user suid was followed (followed true) or unfollowed (followed false).
 */
public class RelationEventBean {

    private boolean followed;
    private String suid;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }
}
