/*
 * Declares the two scroll directions, UP and DOWN, as a nested enum.
 */
package com.yixia.videoeditor.player.scroll;

public class ScrollDirectionDetector {

    public enum ScrollDirection {
        UP, DOWN
    }

}
