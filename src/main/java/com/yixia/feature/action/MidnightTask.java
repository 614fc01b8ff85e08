package com.yixia.feature.action;

import com.yixia.event.action.ActionRegistry;

/**
 * 午夜任务: runs every registered midnight action (for example the drawer's sign-in reset).
 */
public class MidnightTask {

    public static void execute() {
        ActionRegistry.dispatch();
    }
}
