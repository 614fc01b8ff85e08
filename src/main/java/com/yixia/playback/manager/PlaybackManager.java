package com.yixia.playback.manager;

import com.yixia.base.utils.Logger;

/**
 * Playback bookkeeping of the vertical feed pages. Each page's players belong to its own views,
 * and the one that plays is owned by PlayerManager, which releases it when another starts; a page
 * that the pager destroys therefore holds no playback that must be stopped here. The player
 * playing now is never touched: the pager destroys off-screen pages while the current one plays.
 */
public class PlaybackManager {

    /**
     * Called when the vertical page at pagePosition is destroyed by the pager.
     */
    public static void release(int pagePosition) {
        Logger.e("PlaybackManager", "page released: " + pagePosition);
    }
}
