package com.yixia.base.net.exception;

/**
 * 没有可用网络：请求没有发出。
 */
public class NetWorkInvalidException extends Exception {
    public NetWorkInvalidException() {
        super("网络连接不可用");
    }
}
