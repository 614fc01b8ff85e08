package com.yixia.bean.feed.base;

public class RecommendFriendId {
    /**
     * 是否已展示绑定手机提示
     */
    public static boolean isShowBindPhone;
}
