package com.yixia.videoeditor.home.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.user.bean.IncomeBean;
import com.yixia.bean.user.bean.NewerRedBean;

/**
 * 侧滑抽屉用户区的接口
 */
public interface HomeApi {

    /**
     * 用户收益: same endpoint as IncomeApi.getEarnHeader
     */
    @Marker
    @Path(path = "1/account/earn_header.json")
    ApiCall<IncomeBean> getIncome();

    /**
     * 领取新手红包, 每个用户一次
     */
    @Marker
    @Path(path = "1/account/newer_red.json")
    ApiCall<NewerRedBean> getNewerRed();
}
