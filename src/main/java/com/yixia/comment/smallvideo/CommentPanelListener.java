/*
 * Callbacks for showing or hiding a comment panel.
 */
package com.yixia.comment.smallvideo;

public interface CommentPanelListener {
    void show();
    void hide();
}
