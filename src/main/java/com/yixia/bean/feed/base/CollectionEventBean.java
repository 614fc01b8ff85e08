package com.yixia.bean.feed.base;

/**
 * EventBus event: the feed smid was collected (b true) or removed from collections (b false).
 */
public class CollectionEventBean {

    private boolean b;
    private String smid;

    public void setB(boolean b) {
        this.b = b;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
