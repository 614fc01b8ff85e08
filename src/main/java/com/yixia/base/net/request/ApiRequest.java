/*
 * Describes one executable request; OkHttpRequest.execute returns an rx Observable of the parsed
 * result, typed as Object.
 */
package com.yixia.base.net.request;

/**
 * 进行网络请求的Request，包括请求协议的配置，执行任务
 */
public interface ApiRequest {

    <Res>Object execute(ResponseParser<Res> parser);

    ApiRequest returnNullOnError();

    ApiRequest overrideResponse(String fallbackValue);

    void cancel();
}
