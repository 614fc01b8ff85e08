package com.yixia.videoeditor.home.api;

import com.yixia.annotation.method.ParamMarker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.ad.AplashAdBean;
import com.yixia.videoeditor.home.bean.AppConfigBean;

import java.util.Map;

/**
 * 开屏广告相关接口
 */
public interface AdService {

    /**
     * 应用配置, key为配置名, 如 "screen_ad_info"
     */
    @Path(path = "1/app/config.json")
    ApiCall<AppConfigBean> getAppConfig(@ParamName(name = "key") String key);

    /**
     * 开屏广告列表, 参数由 AdReportHelper.buildRequestParams 组装
     */
    @Path(path = "1/ad/splash.json")
    ApiCall<AplashAdBean> requestSplashAds(@ParamMarker Map<String, Object> params);

    /**
     * 测试用的开屏广告列表, 参数与返回同 requestSplashAds
     */
    @Path(path = "1/ad/splash_debug.json")
    ApiCall<AplashAdBean> requestDebugSplashAds(@ParamMarker Map<String, Object> params);
}
