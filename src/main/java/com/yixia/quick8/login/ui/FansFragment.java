package com.yixia.quick8.login.ui;

import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.videoeditor.user.search.UserSearchApi;

/**
 * 粉丝列表（FansAndFollowActivity 的第一页）：关注参数 suid 的用户，同关注列表的形式。
 */
public class FansFragment extends FollowFragment {

    @Override
    protected ApiCall<BaseApiListData<UserSearchResult>> request(UserSearchApi api, int page, int count, String suid) {
        return api.getFans(page, count, suid);
    }

    @Override
    protected void showCount(FansAndFollowActivity host, int count) {
        host.updateFansCount(count);
    }
}
