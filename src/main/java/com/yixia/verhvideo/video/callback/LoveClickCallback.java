/*
 * A callback with three events: love click, double-tap like, and showWxShare.
 */
package com.yixia.verhvideo.video.callback;

public interface LoveClickCallback {
    void onLoveClick();
    void onDoubleTapLike();
    void showWxShare();
}
