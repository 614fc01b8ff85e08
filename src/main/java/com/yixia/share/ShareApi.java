package com.yixia.share;

import com.yixia.annotation.method.ParamMarker;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;

import java.util.Map;

/**
 * 通过接口发微博（用户绑定的微博 access_token）
 */
public interface ShareApi {

    /**
     * 发一条文字微博，params: status|access_token|lat|long|annotations
     */
    @Skip
    @Path(path = "2/statuses/update.json")
    ApiCall<String> shareWithAnnotations(@ParamMarker Map params);

    /**
     * 发一条带图片地址的微博，params: status|access_token|url
     */
    @Skip
    @Path(path = "2/statuses/upload_url_text.json")
    ApiCall<String> shareText(@ParamMarker Map params);
}
