package com.yixia.base.net.request;

/**
 * {@code @Order(order = 2)} 的接口用的请求组装，与 CpRequestBuilder 相同。
 */
public class AppRequestBuilder extends CpRequestBuilder {
}
