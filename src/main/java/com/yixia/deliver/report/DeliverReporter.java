package com.yixia.deliver.report;

import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.statistics.DeliverStatistics;

/**
 * 推送点击上报
 */
public class DeliverReporter {

    private static final DeliverReporter instance = new DeliverReporter();

    public static DeliverReporter getInstance() {
        return instance;
    }

    private DeliverReporter() {
    }

    /**
     * @param from     来源
     * @param taskId   推送任务
     * @param type     推送类型
     * @param data     跳转数据
     * @param action   跳转动作，data 为空时上报
     * @param msgId    消息id
     * @param pushType 推送通道
     */
    public void report(String from, String taskId, String type, String data, String action, String msgId, String pushType) {
        DeliverStatistics.getInstance().reportPushShowClick(taskId, msgId, StringUtils.isNotEmpty(data) ? data : action,
                from, type, "", pushType, "");
    }
}
