/*
 * Declares endpoints for profile edits and for a user's collected media. Both edit calls post to
 * the same modify_info path, differing only in which fields they send; the collected-media list is
 * paged by page number and limit.
 */
package com.yixia.videoeditor.user.setting.ui.userinfo;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.feed.verfeed.VerFeedBean;

public interface UserInfoApi {

    /**
     * Sends only the nickname, for edits that change nothing else.
     */
    @Skip
    @Path(path = "1/user/modify_info.json")
    public ApiCall<String> modifyNickname(@ParamName(name = "nick") String nick);

    @Path(path = "1/media/collect")
    @Marker
    public ApiCall<VerFeedBean> getMediaCollect(@ParamName(name = "suid") String suid, @ParamName(name = "page") int page, @ParamName(name = "limit") int limit);

    /**
     * Sends nickname, description, gender code, area and birthday in one request.
     */
    @Skip
    @Path(path = "1/user/modify_info.json")
    public ApiCall<String> modifyUserInfo(@ParamName(name = "nick") String nick, @ParamName(name = "desc") String desc,
                                          @ParamName(name = "gender") int gender, @ParamName(name = "area") String area, @ParamName(name = "birthday") String birthday);
}
