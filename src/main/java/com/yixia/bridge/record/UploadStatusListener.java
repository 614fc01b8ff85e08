/*
 * Declares callbacks for the compile stage and the upload stage of an upload, plus its removal.
 * Each callback receives the HomeUpLoadBean concerned, and only onUploadSuccess also gets the
 * resulting FeedBean.
 */
package com.yixia.bridge.record;

import com.yixia.bean.feed.base.FeedBean;

/**
 * 发布状态监听
 */
public interface UploadStatusListener {

    void onCompileStart(HomeUpLoadBean homeUpLoadBean);

    void onCompileProgress(HomeUpLoadBean homeUpLoadBean);

    void onCompileCompelete(HomeUpLoadBean homeUpLoadBean);

    void onUploadStart(HomeUpLoadBean homeUpLoadBean);

    void onUploadProgress(HomeUpLoadBean homeUpLoadBean);

    void onUploadSuccess(HomeUpLoadBean homeUpLoadBean, FeedBean feedBean);

    void onUploadFailed(HomeUpLoadBean homeUpLoadBean);

    void onRemoveUpload(HomeUpLoadBean homeUpLoadBean);
}
