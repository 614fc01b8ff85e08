/*
 * Container interface whose only member is the nested ViewListener, called when a view is shown or
 * hidden and on its watch and close clicks.
 */
package com.yixia.bridge.host;

public interface ListenerHolder {
    public static interface ViewListener {
        /**
         * 显示view的时候执行该方法
         */
        public void onShowView();

        /**
         * 隐藏view的时候执行
         */
        public void onHideView();

        /**
         * 启用view
         */
        public void onWatchClick();

        /**
         * 禁用view
         */
        public void onCloseClick();
    }
}
