package com.yixia.bean.feed.base;

/**
 * EventBus event: the feed smid was liked (liked true) or unliked (liked false).
 */
public class DataSynEvent {

    private boolean liked;
    private String smid;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
