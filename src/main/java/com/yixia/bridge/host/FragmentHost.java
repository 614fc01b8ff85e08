/*
 * A host that, besides the activity and handler, registers a Refreshable callback and opens or
 * closes a drawer.
 */
package com.yixia.bridge.host;

public interface FragmentHost extends ActivityHandlerProvider {

    /**
     * 绑定监听
     * @param callback 实现Refreshable接口的对象
     */
    void attachCallback(Refreshable callback);

    void openDrawer();

    void closeDrawer();
}
