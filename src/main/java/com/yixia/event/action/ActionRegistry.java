/*
 * Keeps one static list of Actions for the whole process and runs them in registration order when
 * dispatch is called.
 */
package com.yixia.event.action;

import java.util.ArrayList;

public class ActionRegistry {
    private static ArrayList<Action> listeners = new ArrayList<>();

    public static void register(Action listener) {
        listeners.add(listener);
    }

    public static void dispatch() {
        // An exception from any action ends the loop and is swallowed, so the actions after it
        // miss this dispatch.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).run();
            }
        } catch (Exception e) {
        }
    }

}
