package com.ixvidex.security.limit;

import android.content.Context;

/**
 * Both implementations here keep their state in the "hd_data" preferences under their own key.
 */
public interface Condition {

    /**
     * 判断当前状态是否允许被调用
     *
     * @return true允许，false不允许
     */
    boolean isAllowed(Context context);

    /**
     * 状态增量。
     */
    void increment(Context context);

}
