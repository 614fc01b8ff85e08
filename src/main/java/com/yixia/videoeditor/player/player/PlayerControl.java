/*
 * Declares the playback contract that the player classes share: binding data with setUp, starting,
 * pausing, seeking and releasing, and reading the state and progress.
 */
package com.yixia.videoeditor.player.player;

import com.yixia.bean.player.POPlayer;

public interface PlayerControl {
    public void setUp(POPlayer pPlayer, int position, int playerType);

    public int getType();

    public void play();

    /**
     * From idle, prepares and plays at once, without the mobile-data tip that play shows.
     */
    public void start();

    public void restart();

    public void seekTo(long px);

    /**
     * In MPVideoPlayer, true also tears down the decoder and reports statistics, while false only
     * returns to idle.
     */
    public void release(boolean playOperation);

    public boolean isIdle();

    public boolean isPreparing();

    public boolean isPrepared();

    public boolean isPlaying();

    public boolean isPaused();

    public boolean isError();

    public boolean isBuffering();

    public int getBufferPercentage();

    public long getCurrentPosition();

    public long getDuration();

    public int getState();

    public void pause(boolean autoPause);

    public void setAudioEnable(boolean isEnable);
}
