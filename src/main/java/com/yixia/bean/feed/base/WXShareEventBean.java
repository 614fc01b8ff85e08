package com.yixia.bean.feed.base;

/**
 * EventBus event: a WeChat share finished.
 */
public class WXShareEventBean {
}
