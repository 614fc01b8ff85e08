/*
 * Callback that receives a tapped user while the search screen stays open.
 */
package com.yixia.videoeditor.user.search;

import com.yixia.bean.user.UserSearchResult;

public interface UserSelectListener {
    void onUserSelected(UserSearchResult data);
}
