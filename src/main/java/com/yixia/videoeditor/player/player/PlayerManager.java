package com.yixia.videoeditor.player.player;

import com.yixia.base.utils.Logger;

/**
 * Remembers the player that started last, so other screens (login, voice comments, splash, the
 * activity callback) can pause, resume or release it without holding it.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private PlayerControl activePlayer;
    private boolean isWifi;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Called on every start. Another player still running is released first, so one video
     * plays at a time.
     */
    public void setActivePlayer(PlayerControl player, boolean isWifi) {
        if (activePlayer != null && activePlayer != player && !activePlayer.isIdle()) {
            Logger.e("PlayerManager", " release previous player:" + activePlayer);
            activePlayer.release(true);
        }
        activePlayer = player;
        this.isWifi = isWifi;
    }

    /**
     * Pauses the active player as a user pause (state 8), so a seek does not resume it. A player
     * still preparing is released instead.
     */
    public void pause() {
        if (activePlayer != null && !activePlayer.isIdle()) {
            activePlayer.pause(true);
        }
    }

    /**
     * Resumes the active player if it is paused.
     */
    public void resume() {
        if (activePlayer != null && activePlayer.isPaused()) {
            activePlayer.restart();
        }
    }

    /**
     * Stops the active player, reports its play and returns it to idle.
     */
    public void release() {
        if (activePlayer != null) {
            PlayerControl player = activePlayer;
            activePlayer = null;
            player.release(true);
        }
    }

    /**
     * Same as release: only one player is known at a time.
     */
    public void stopAll() {
        release();
    }
}
