/*
 * Contract for a view that mirrors a player: it is handed a PlayerControl and POPlayer data,
 * receives integer state codes, and hears about resumes, taps, cover hiding and finished seeks.
 */
package com.yixia.videoeditor.player.controller;

import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.utils.ControllerVisibility;

public interface PlayerController {
   //设置视频
    public void setVideoPlayer(PlayerControl videoPlayer);

    void setControllerActionCallBack(ControllerVisibility controllerVisibility);

    void setControllerState(int state);

    void refreshState();

    void setData(POPlayer player);

    void onVideoResumed(boolean isPause);

    void onPlayerTap(boolean b);

    void hideCover();

    void onSeekCompleted();
}
