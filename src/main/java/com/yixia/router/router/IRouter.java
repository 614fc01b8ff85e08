package com.yixia.router.router;

import android.content.Context;

import com.yixia.router.Interceptor.IRouterInterceptor;

/**
 * 路由入口：把一个用路由注解描述的接口变成可调用的路由服务
 */
public interface IRouter {

    <T> T createRouterService(Context context, Class<T> service);

    IRouter addInterceptor(IRouterInterceptor interceptor);
}
