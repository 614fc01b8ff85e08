package com.yixia.router.manager;

import com.yixia.router.Interceptor.IRouterInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公共拦截器：按地址的 extras 匹配，所有 Activity 路由都会经过
 */
public class CommonInterceptorManager {

    private static CommonInterceptorManager instance;

    public static CommonInterceptorManager getIntance() {
        if (instance == null) {
            synchronized (CommonInterceptorManager.class) {
                if (instance == null) {
                    instance = new CommonInterceptorManager();
                }
            }
        }
        return instance;
    }

    private CommonInterceptorManager() {
    }

    /**
     * 应用里没有注册公共拦截器，所以任何 extras 都匹配不到
     */
    public List<IRouterInterceptor> matchInterceptor(Map<String, Object> extras) {
        return new ArrayList<>();
    }
}
