package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

/**
 * Bound WeChat account of a user, stored as its own row and referenced from BindInfoBean by _id.
 */
public class WechatBean implements DontObs {
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField(columnName = "openid")
    private String openid;
    @DatabaseField(columnName = "nickname")
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
