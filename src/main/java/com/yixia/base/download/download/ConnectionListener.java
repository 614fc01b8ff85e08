/*
 * Callbacks for the kind of network available, called by DownLoadService when connectivity
 * changes.
 */
package com.yixia.base.download.download;

public interface ConnectionListener {
    void onWifi();

    void onMobile();

    void onDisconnected();
}
