package com.yixia.base.keyevent;

import android.content.Context;

/**
 * 按键事件的分发入口：进程内一个 KeyDispatcher。
 */
public class KeyEventManager {
    private static KeyEventManager instance;
    private final KeyDispatcher dispatcher = new KeyDispatcher();

    public static synchronized KeyEventManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyEventManager();
        }
        return instance;
    }

    public KeyDispatcher getDispatcher() {
        return dispatcher;
    }
}
