package com.yixia.base.net.request;

import com.yixia.base.net.callback.ApiCallback;

import okhttp3.Request;

public interface ApiCall<Res> {

    ApiCall<Res> subscribe(ApiCallback<Res> callback);

    void cancel();

    ApiCall<Res> setDecodeResponse(boolean decode);

    ApiCall<Res> setRequestBuilder(Request.Builder requestBuilder);

    /**
     * When overrideWithTag is true, the tag string is later parsed as the response body in place of a
     * network call.
     */
    ApiCall<Res> setTag(boolean overrideWithTag,String tag);

    ApiCall<Res> setSkipStatusCheck(boolean flag);

    ApiCall<Res> setIgnoreResult(boolean flag);

}
