/*
 * Callback handed the URL of an entry the preloader is releasing.
 */
package com.yixia.videoeditor.player.preload;

public interface PrepareRemoveCallBack {

    void onRemove(String url);
}
