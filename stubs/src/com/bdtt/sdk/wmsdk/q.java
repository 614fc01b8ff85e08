package com.bdtt.sdk.wmsdk;

/**
 * Stand-in for the ad SDK's feed ad (com.bdtt.sdk.wmsdk.q, shrunk names; not served by any
 * registry): the accessors the app reads.
 */
public interface q {
    /** 标题 */
    String a();

    /** 描述 */
    String b();

    /** 按钮文字 */
    String c();

    /** 评论数 */
    int d();

    /** 应用大小 */
    int e();

    /** 评分 */
    int f();

    /** 交互类型 */
    int g();

    /** 图片模式 */
    int h();
}
