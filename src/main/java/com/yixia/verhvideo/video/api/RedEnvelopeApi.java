/*
 * Declares three parameterless request endpoints: the sign-in package, the sign-in page
 * configuration and a header icon. Each method's Path gives the relative endpoint, and its return
 * type gives the bean type of the call's result.
 */
package com.yixia.verhvideo.video.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.redmoney.RedEnvelopes;
import com.yixia.bean.redmoney.RedEnvelopesConfig;
import com.yixia.bean.redmoney.RedEnvelopesHeaderIcon;

public interface RedEnvelopeApi {

    /**
     * 获取签到 包
     */
    @Marker
    @Path(path = "1/signin/newsign.json")
    ApiCall<RedEnvelopes> getNewSign();

    /**
     * 获取签到页 配置
     */
    @Marker
    @Path(path = "1/signin/newpage.json")
    ApiCall<RedEnvelopesConfig> getNewPage();

    /**
     * 获取头部图标
     */
    @Marker
    @Path(path = "header.json")
    ApiCall<RedEnvelopesHeaderIcon> getHeaderIcon();

}
