package com.yixia.videoeditor.user.follow.mine;

import com.yixia.annotation.method.Enabled;
import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.follow.FollowMineAllDataBean;

public interface FollowMineApi {

    /**
     * 当前登录用户收到的消息，按页取。返回体顶层带 status、msg_num（未读数）和 result，
     * 所以整个返回体交给解析（@Enabled），status 由调用方判断。
     */
    @Enabled
    @Marker
    @Path(path = "1/message/list.json")
    ApiCall<FollowMineAllDataBean> getMessageList(@ParamName(name = "page") int page, @ParamName(name = "count") int count);
}
