package com.yixia.deliver.report;

import com.yixia.deliver.statistics.DeliverStatistics;

/**
 * 个人页工具栏按钮的点击上报
 */
public class ToolbarReporter {

    private static final ToolbarReporter instance = new ToolbarReporter();

    public static ToolbarReporter getInstance() {
        return instance;
    }

    private ToolbarReporter() {
    }

    /**
     * @param button 按钮：0 消息，1 设置
     * @param type   附加类型
     */
    public void reportClick(int button, int type) {
        DeliverStatistics.getInstance().reportButtonClick("toolbar_" + button + "_" + type);
    }
}
