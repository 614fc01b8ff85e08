package com.yixia.web.bean;

import com.yixia.bean.DontObs;

/**
 * 网页的分享请求。shareWay：0 qq好友，1 微信好友，2 朋友圈，3 微博，4 qq空间，5 复制链接。
 */
public class WebH5Share implements DontObs {

    private int shareWay;
    private WebH5ShareBean data;

    public int getShareWay() {
        return shareWay;
    }

    public WebH5ShareBean getData() {
        return data;
    }
}
