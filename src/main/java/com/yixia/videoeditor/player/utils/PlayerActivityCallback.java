package com.yixia.videoeditor.player.utils;

import android.app.Activity;

import com.yixia.listener.ActivityListener;
import com.yixia.videoeditor.player.player.PlayerManager;

/**
 * 页面切换播放器的处理
 */

public class PlayerActivityCallback implements ActivityListener {


    /**
     * Creating any activity leaves fullscreen and releases the shared player, so playback does not
     * carry into the new page.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        if (FullScreenSwitchUtils.getInstance().isFullScreen()) {
            FullScreenSwitchUtils.getInstance().exitFullScreen();
        }
        PlayerManager.getInstance().release();
    }


}
