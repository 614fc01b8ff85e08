package com.yixia.bridge.player;

/**
 * What the home screen asks of its feed: show a topic, pause and resume playback, check the
 * prompts, and close the topic overlays.
 */
public interface PlaybackControl {

    void showTopic(String stid);

    void checkPrompts();

    void pauseCurrent();

    void resumeCurrent();

    void reset();

    boolean hideTopicSearchIfShowing();

    boolean hideTopicHeaderIfShowing();
}
