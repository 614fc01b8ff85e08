package com.yixia.bridge.player;

/**
 * Player contract: set a source, drive playback and query its state.
 */
public interface PlaybackControl {

    void setSource(String path);

    void pause();

    void start();

    void release();

    void reset();

    boolean isPlaying();

    boolean isPrepared();
}
