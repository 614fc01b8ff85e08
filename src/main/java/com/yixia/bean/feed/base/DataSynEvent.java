package com.yixia.bean.feed.base;

/**
 * EventBus event: the feed smid was liked (b true) or unliked (b false).
 */
public class DataSynEvent {

    private boolean b;
    private String smid;

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
