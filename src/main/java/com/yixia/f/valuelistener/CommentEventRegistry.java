/*
 * Keeps one static list of CommentSendListeners and hands a dispatched string to each one's
 * onTopicSelected, in registration order.
 */
package com.yixia.f.valuelistener;

import java.util.ArrayList;

public class CommentEventRegistry {
    private static ArrayList<CommentSendListener> listeners = new ArrayList<>();

    public static void register(CommentSendListener listener) {
        listeners.add(listener);
    }

    public static void unregister(CommentSendListener listener) {
        // Removes the first equal entry, if any.
        listeners.remove(listener);
    }

    public static void dispatch(String comment) {
        // A throwing listener ends the loop silently, and the listeners after it do not get this
        // string.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onTopicSelected(comment);
            }
        } catch (Exception e) {
        }
    }

}
