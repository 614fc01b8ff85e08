package com.yixia.deliver.statistics;

import com.yixia.deliver.report.source.ReportSource;

/**
 * 记录当前的统计来源（页面），DeliverStatistics 把它作为事件的 source 上报。
 * 进入一个页面或弹窗时设置，离开时由调用方恢复。
 */
public class ReportDispatcher {

    private static final ReportDispatcher instance = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return instance;
    }

    private ReportDispatcher() {
    }

    public int getSource() {
        return ReportSource.sourceCode;
    }

    public void setSource(int source) {
        ReportSource.sourceCode = source;
    }

    public int getCurrentSource() {
        return getSource();
    }

    public void setCurrentSource(int source) {
        setSource(source);
    }

    public int getSourceType() {
        return getSource();
    }

    public void setSourceType(int source) {
        setSource(source);
    }

    /**
     * 页面曝光：之后的事件都记在这个页面下
     */
    public void dispatch(int pageId) {
        setSource(pageId);
    }

    public void report(int pageId) {
        setSource(pageId);
    }

    public void reportPageShow(int pageId) {
        setSource(pageId);
    }
}
