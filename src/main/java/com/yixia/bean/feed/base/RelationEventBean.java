package com.yixia.bean.feed.base;

/**
 * EventBus event: the topic or user suid was followed (b true) or unfollowed (b false).
 */
public class RelationEventBean {

    private boolean b;
    private String suid;

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }
}
