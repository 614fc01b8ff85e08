/*
 * Base for hosts that embed a player: attachPlayer builds an MPVideoPlayer, adds it to the given
 * container, installs the controller that the subclass returns from createController, and hands
 * the player back as an IVideoPlayer.
 */
package com.yixia.videoeditor.player.player.host;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.player.IVideoPlayer;
import com.yixia.videoeditor.player.player.MPVideoPlayer;

public abstract class PlayerHost {

    private MPVideoPlayer player;

    public IVideoPlayer attachPlayer(Context context, ViewGroup container, boolean portrait) {
        player = new MPVideoPlayer(context, portrait);
        container.addView(player);
        player.setController(createController(context));
        return player;
    }

    /**
     * provide player controller to player
     */
    public abstract PlayerController createController(Context context);

}
