package com.yixia.quick8.login.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.user.POUser;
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
}
