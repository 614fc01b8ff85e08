package com.yixia.verhvideo.video.view.listener;

/**
 * A single callback, fired when the audio guide should show.
 */
public interface RefreshListener {
    void showAudioGuide();
}
