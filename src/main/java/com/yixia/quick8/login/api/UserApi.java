package com.yixia.quick8.login.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.quick8.login.bean.UserHeadInfoBean;
import com.yixia.quick8.login.bean.UserInfoListBean;

/**
 * 登录网络接口
 */
public interface UserApi {
    /**
     * 设备注册
     */
    @Marker
    @Path(path = "1/user/registerdevice.json")
    ApiCall<POUser> registerDevice();

    /**
     * 我的评论接口
     */
    @Marker
    @Path(path = "1/user/page.json")
    ApiCall<UserInfoListBean> loadUserPage(@ParamName(name = "suid") String suid, @ParamName(name = "count") int count, @ParamName(name = "page") int page);

    /**
     * 个人主页头部：头像、封面、粉丝关注获赞数、是否已关注
     */
    @Marker
    @Path(path = "1/user/info.json")
    ApiCall<UserHeadInfoBean> loadUserHead(@ParamName(name = "suid") String suid);
}
