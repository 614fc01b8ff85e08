package com.yixia.bean.feed.verfeed;

import java.io.Serializable;

/**
 * Result of opening the treasure chest: whether it opened and the coins got.
 */
public class VerGetTreasureChestBean implements Serializable {

    private boolean status;
    private int coin;

    public boolean getStatus() {
        return status;
    }

    public int getCoin() {
        return coin;
    }
}
