package com.yixia.router.manager;

import com.yixia.router.Interceptor.IRouterInterceptor;

/**
 * 注册在 YxRouterManager 中的拦截器和它的默认优先级
 */
public class Interceptor {

    private int priority;
    private IRouterInterceptor routerInterceptor;

    public Interceptor(int priority, IRouterInterceptor routerInterceptor) {
        this.priority = priority;
        this.routerInterceptor = routerInterceptor;
    }

    public int getPriority() {
        return priority;
    }

    public IRouterInterceptor getRouterInterceptor() {
        return routerInterceptor;
    }
}
