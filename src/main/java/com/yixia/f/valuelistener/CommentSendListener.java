/*
 * Receives the string that CommentEventRegistry dispatches, through onTopicSelected.
 */
package com.yixia.f.valuelistener;

public interface CommentSendListener {
    void onTopicSelected(String commentContent);
}
