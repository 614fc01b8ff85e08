/*
 * Declares a service that re-uploads or deletes an upload, each given a Context and its
 * HomeUpLoadBean. It also attaches and detaches an UploadStatusListener.
 */
package com.yixia.bridge.record;

import android.content.Context;

public interface IRecordCompileService {

    void onReUpload(Context context, HomeUpLoadBean homeUpLoadBean);

    void onDeleteUpload(Context context, HomeUpLoadBean homeUpLoadBean);

    void setCompileCallBak(UploadStatusListener compileStatusListener);

    void removeCompileCallBack(UploadStatusListener compileStatusListener);
}
