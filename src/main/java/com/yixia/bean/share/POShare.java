package com.yixia.bean.share;

import com.yixia.bean.feed.base.UserBean;

/**
 * What to share: link, picture, title and text, or the feed smid when no link is given.
 */
public class POShare {

    public String link_url;
    public String img;
    public String desc;
    public String title;
    public String smid;
    public int resId;               //本地图片资源
    public boolean issharePic;      //是否分享图片
    public String weiboEndStr;      //微博文案结尾
    private UserBean user;

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssharePic(boolean issharePic) {
        this.issharePic = issharePic;
    }

    public void setWeiboEndStr(String weiboEndStr) {
        this.weiboEndStr = weiboEndStr;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
