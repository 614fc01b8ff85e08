/*
 * Callbacks for a pager's page selection, scroll-state change and scroll offset in pixels.
 */
package com.yixia.verhvideo.video.view.listener;

public interface ScrollListener {
    void onPageSelected(int position);

    void onPageStateChanged(int state);

    void onPageScrolled(int positionOffsetPixels);

}
