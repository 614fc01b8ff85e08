package com.yixia.web.bean;

import com.yixia.bean.DontObs;

/**
 * 分享内容。shareType 0 为链接，此时 shareContent 按 WebH5ShareLinkBean 解析。
 */
public class WebH5ShareBean implements DontObs {

    private int shareType;
    private Object shareContent;

    public int getShareType() {
        return shareType;
    }

    public Object getShareContent() {
        return shareContent;
    }
}
