package com.yixia.quick8.login.bean;

import com.yixia.bean.feed.base.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页一页数据（1/user/page.json）：用户信息和他的评论
 */
public class UserInfoListBean {

    private UserBean user;
    private List<UserCommentBean> comments;

    public UserBean getUser() {
        return user;
    }

    /**
     * 没有评论时为空列表
     */
    public List<UserCommentBean> getComments() {
        return comments != null ? comments : new ArrayList<UserCommentBean>();
    }
}
