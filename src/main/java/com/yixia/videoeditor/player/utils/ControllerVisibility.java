package com.yixia.videoeditor.player.utils;

/**
 * Playback milestones: the first rendered frame, half the duration played, and completion.
 */
public interface ControllerVisibility {
    void onRenderStart();

    void onHalfPlayed();

    void onPlaybackCompleted();
}
