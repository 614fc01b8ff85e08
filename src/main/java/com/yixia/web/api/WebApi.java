package com.yixia.web.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;

/**
 * 网页通过 clientApi 发起的请求：地址和参数由网页给出，调用方用 setRequestBuilder 换上自己组装的请求后再 subscribe。
 */
public interface WebApi {

    /**
     * GET 请求，结果为服务端返回的 result 原文
     */
    @Marker
    ApiCall<String> get();

    /**
     * POST 请求，结果为服务端返回的 result 原文
     */
    @Skip
    ApiCall<String> post();
}
