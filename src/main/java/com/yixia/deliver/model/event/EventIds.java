package com.yixia.deliver.model.event;

/**
 * 页面事件编号，和 ReportSource 的来源编号不重复
 */
public class EventIds {

    public static final int SETTING_PAGE = 11;
}
