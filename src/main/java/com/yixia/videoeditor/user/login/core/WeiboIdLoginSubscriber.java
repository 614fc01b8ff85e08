/*
 * Login subscriber that starts with autoLogin on. Before completing the login, it gives the
 * returned user the stored Weibo id when the server sent none. setWeiboId must be called before
 * the response arrives for the id to apply, and a null stored id leaves the user unchanged.
 */
package com.yixia.videoeditor.user.login.core;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;

public class WeiboIdLoginSubscriber extends LoginSubscriber {

    private String weiboId;

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public WeiboIdLoginSubscriber() {
        setAutoLogin(true);
    }

    @Override
    public void onNext(POUser user) throws Exception {
        String loadWeiboId = getWeiboId();
        if (loadWeiboId != null) {
            if (!StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId())) {
                user.getSinaWeibo().setWeiboId(loadWeiboId);
            }
        }
       super.onNext(user);
    }
}
