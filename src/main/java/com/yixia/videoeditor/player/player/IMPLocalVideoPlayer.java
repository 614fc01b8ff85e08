package com.yixia.videoeditor.player.player;

import com.yixia.bean.player.POPlayer;

/**
 * Operations of the local-file player (MPLocalVideoPlayer). It has no restart; resume continues
 * a paused file.
 */
public interface IMPLocalVideoPlayer {

    void setUp(POPlayer poPlayer, int showWay, int type);

    void play();

    void resume();

    void pause(boolean isForce);

    void seekTo(long pos);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    int getState();

    void release(boolean isVisible);

    int getType();

    void setAudioEnable(boolean enable);

    void resize(int width, int height);
}
