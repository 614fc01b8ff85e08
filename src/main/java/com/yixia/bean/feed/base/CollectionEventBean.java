package com.yixia.bean.feed.base;

/**
 * EventBus event: the feed smid was collected (collected true) or removed from collections (collected false).
 */
public class CollectionEventBean {

    private boolean collected;
    private String smid;

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
