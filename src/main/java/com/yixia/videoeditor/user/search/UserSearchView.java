/*
 * Contract a search screen host implements to return a pick, close or cancel.
 */
package com.yixia.videoeditor.user.search;

import android.content.Context;
import android.os.Parcelable;

public interface UserSearchView {

    void close();
    Context getContext();
    void setResultData(Parcelable data);
    void cancel();
    UserSelectListener getUserSelectListener();
}
