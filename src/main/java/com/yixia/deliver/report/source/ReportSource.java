package com.yixia.deliver.report.source;

/**
 * 统计里的来源（页面）编号；sourceCode 是当前来源，由 ReportDispatcher 维护
 */
public class ReportSource {

    /**
     * 未指定来源
     */
    public static final int DEFAULT_SOURCE = -1;
    /**
     * 默认来源
     */
    public static final int DEFAULT = 0;
    public static final int HOME = 1;
    public static final int PUSH = 2;
    public static final int USER_PAGE = 3;
    public static final int MINE_MEDIA = 4;
    public static final int LIKED_LIST = 5;
    public static final int PAGE_INCOME = 6;
    public static final int RED_BIND_DIALOG = 7;
    public static final int RED_SUCCESS_DIALOG = 8;
    public static final int SMALL_VIDEO_COMMENT = 9;
    /**
     * 语音登录页，DeliverStatistics.reportVoicePageShow 固定上报 17
     */
    public static final int VOICE_LOGIN = 17;

    /**
     * 当前来源
     */
    public static volatile int sourceCode = DEFAULT;
}
