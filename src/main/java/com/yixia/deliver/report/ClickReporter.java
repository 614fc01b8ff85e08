package com.yixia.deliver.report;

import com.yixia.deliver.statistics.DeliverStatistics;

/**
 * 个人主页头部的点击上报
 */
public class ClickReporter {

    private static final ClickReporter instance = new ClickReporter();

    public static ClickReporter getInstance() {
        return instance;
    }

    private ClickReporter() {
    }

    /**
     * @param area  点击的区域
     * @param owner 0 自己的主页，1 别人的主页
     */
    public void report(int area, int owner) {
        DeliverStatistics.getInstance().reportButtonClick("userhead_" + area + "_" + owner);
    }
}
