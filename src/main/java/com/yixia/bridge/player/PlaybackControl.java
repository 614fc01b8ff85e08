package com.yixia.bridge.player;

/**
 * Player contract: set a source, drive playback and query its state.
 */
public interface PlaybackControl {

    void setSource(String path);

    void checkPrompts();

    void pauseCurrent();

    void resumeCurrent();

    void reset();

    boolean isPlaying();

    boolean isPrepared();
}
