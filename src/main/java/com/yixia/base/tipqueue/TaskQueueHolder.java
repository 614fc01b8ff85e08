/*
 * Lazily creates and starts one shared task queue with a single worker, so prioritized tip dialogs
 * are handled one after another.
 */
package com.yixia.base.tipqueue;

/**
 *@一些需要按优先级显示的提示框，都放到这个队列里。
 */

public class TaskQueueHolder {
    private static TaskQueue instance;

    public static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue(1);
            instance.start();
        }
        return instance;
    }
}
