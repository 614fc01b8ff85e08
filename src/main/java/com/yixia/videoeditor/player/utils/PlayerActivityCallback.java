package com.yixia.videoeditor.player.utils;

import android.app.Activity;

import com.yixia.listener.ActivityListener;
import com.yixia.videoeditor.player.player.PlayerManager;

/**
 * 页面切换播放器的处理
 */

public class PlayerActivityCallback implements ActivityListener {


    /**
     * Leaves fullscreen and releases the shared player; BaseActivity calls it when the app goes to
     * the background and when the push dialog shows.
     */
    @Override
    public void releasePlayer(Activity activity) {
        if (FullScreenSwitchUtils.getInstance().isFullScreen()) {
            FullScreenSwitchUtils.getInstance().exitFullScreen();
        }
        PlayerManager.getInstance().release();
    }


}
