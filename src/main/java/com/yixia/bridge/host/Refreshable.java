package com.yixia.bridge.host;

/**
 * 用于刷新activity或Fragment
 * @see FragmentHost
 */
public interface Refreshable {
    /**
     * 通知刷新
     */
    void notifyChange();
}
