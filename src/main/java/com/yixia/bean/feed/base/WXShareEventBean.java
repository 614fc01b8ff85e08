package com.yixia.bean.feed.base;

/**
 * EventBus event: a WeChat share of the feed smid finished.
 */
public class WXShareEventBean {

    private String smid;

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
