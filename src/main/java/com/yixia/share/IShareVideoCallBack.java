package com.yixia.share;

/**
 * 微博分享接口的回调，参数为接口返回的原始内容
 */
public interface IShareVideoCallBack {

    void onComplete(String response);
}
