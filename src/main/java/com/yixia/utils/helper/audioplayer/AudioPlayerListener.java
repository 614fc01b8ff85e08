package com.yixia.utils.helper.audioplayer;

/**
 * Playback events of AudioPlayerManager, delivered on the manager's thread.
 */
public interface AudioPlayerListener {

    void onStarted();

    void onPaused();

    void onStopped();

    void onCompleted();

    void onError();

    void onReleased();

    /**
     * Sent every second while playing, both in milliseconds.
     */
    void onProgress(int totalTime, int position);
}
