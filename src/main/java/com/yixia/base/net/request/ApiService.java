package com.yixia.base.net.request;

/**
 * Api服务
 *
 */
public interface ApiService{

    <T> T create(Class<T> service);

    /**
     * 取消所有请求
     */
    void cancelAll();

}
