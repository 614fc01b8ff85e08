package com.yixia.web.bean;

import com.yixia.bean.DontObs;

/**
 * 分享的链接：地址、标题、描述和图标地址。
 */
public class WebH5ShareLinkBean implements DontObs {

    private String link;
    private String linkTitle;
    private String linkDesc;
    private String linkIconUrl;

    public String getLink() {
        return link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getLinkIconUrl() {
        return linkIconUrl;
    }
}
