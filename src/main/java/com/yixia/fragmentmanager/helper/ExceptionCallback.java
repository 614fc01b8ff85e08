package com.yixia.fragmentmanager.helper;

import android.support.annotation.NonNull;

/**
 * 异常回调接口
 *
 */
public interface ExceptionCallback {
    /**
     * 回调异常信息
     *
     * @param e 异常对象
     */
    void onException(@NonNull Exception e);
}
