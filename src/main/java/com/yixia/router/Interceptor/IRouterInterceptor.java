package com.yixia.router.Interceptor;

import android.content.Context;

import com.yixia.router.call.RouterCall;

/**
 * 路由拦截器：isIntercept 返回 true 时，由 doIntercept 代替原来的跳转
 */
public interface IRouterInterceptor {

    boolean isIntercept(Context context, RouterCall routerCall);

    void doIntercept(Context context, RouterCall routerCall);
}
