package com.yixia.deliver.config.pages;

/**
 * 页面曝光用的页面编号，和 ReportSource 的来源编号不重复
 */
public class PageIds {

    public static final int SPLASH = 10;
}
