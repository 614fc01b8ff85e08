/*
 * Response model for the global config call, holding server time, ad step settings and the Android
 * update bean behind accessors.
 */
package com.yixia.utils.update;

import com.yixia.bean.DontObs;

public class UpdateBeanWrapper implements DontObs {

    public long serverTime = 0;

    public ADStep adStep;

    UpdateBean android;

    public UpdateBean getAndroid() {
        return android;
    }

    public void setAndroid(UpdateBean android) {
        this.android = android;
    }
}
