package com.yixia.bean.feed.verfeed;

import java.io.Serializable;

/**
 * Treasure chest rule: whether a chest is waiting, and the server time in seconds that the countdown
 * to the next chest starts from.
 */
public class VerTreasureRuleBean implements Serializable {

    private boolean hasBox;
    private long time;

    public boolean isHasBox() {
        return hasBox;
    }

    public long getTime() {
        return time;
    }
}
