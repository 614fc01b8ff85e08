package com.yixia.deliver.constant.type;

/**
 * 点击的方向：正向（关注、点赞、重试）为 1，取消为 0
 */
public class ClickType {

    public static final int POSITIVE = 1;
    public static final int NEGATIVE = 0;
}
