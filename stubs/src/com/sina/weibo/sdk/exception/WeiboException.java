package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry).
 */
public class WeiboException extends RuntimeException {

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }
}
