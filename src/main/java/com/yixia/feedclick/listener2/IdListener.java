/*
 * Callback pair given a string id through onIdAdded and onIdRemoved.
 */
package com.yixia.feedclick.listener2;

public interface IdListener {
    void onIdAdded(String id);
    void onIdRemoved(String id);
}
