/*
 * Preloader contract: initialise it with a temp directory, queue single or batched URLs, ask
 * whether a URL is ready, clear or destroy it, and register a removal callback.
 */
package com.yixia.videoeditor.player.preload;

import com.yixia.bean.DontObs;

public interface IPreloader extends DontObs {
    void destroy();

    void init(String tmpPath);

    /**
     * 添加预加载地址
     *
     * @param url
     */
    void addUrl(String url);

    /**
     * 批量添加预加载地址
     *
     * @param urls
     */
    void addUrls(String[] urls);

    boolean isPreloadAvailable(String url);

    void clearAll();

    /**
     * 设置释放监听
     *
     * @param prepareRemoveCallBack
     */
    void setPrepareRemoveCallBack(PrepareRemoveCallBack prepareRemoveCallBack);

}
