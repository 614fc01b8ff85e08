package com.yixia.videoeditor.player.utils;

/**
 * Callbacks for showing, hiding or toggling the player controls.
 */
public interface ControllerVisibility {
    void onShow();

    void onHide();

    void onToggle();
}
