package com.yixia.bean.user;

import java.io.Serializable;

/**
 * Weibo authorization of a user. Stored inside the POUser row as a serialized column.
 */
public class PoSinaWeibo implements Serializable {

    private String weiboId;
    private String weiboToken;
    private long expireTime;    //过期时间

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
