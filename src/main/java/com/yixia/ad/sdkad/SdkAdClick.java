/*
 * Serializable record of one SDK ad click for reporting. Every string field starts non-null: most
 * are empty, adSource defaults to "125" and sdkAd to "1", until a setter changes them. Fields are
 * filled through setters and read back through getters. getSource is the exception: it reads the
 * current source from ReportDispatcher's singleton instead of a field.
 */
package com.yixia.ad.sdkad;

import com.yixia.deliver.statistics.ReportDispatcher;

import java.io.Serializable;

public class SdkAdClick implements Serializable {
    private String traceId = "";
    private String clickId = "";
    /**
     * This default is kept unless setAdSource is called; SdkAdRequest and SdkAdShow start from the
     * same value.
     */
    private String adSource = "125";
    private String viewId = "";
    private String viewTime = "";
    private String clickTime = "";
    private String clickType = "";
    private String clickInfo = "";
    private String source = "";
    /**
     * sdkAd starts as "1" here, as in SdkAdShow, and setSdkAd replaces it.
     */
    private String sdkAd = "1";
    private String playDuration = "";
    private String stid = "";
    private String startType = "";

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickInfo() {
        return clickInfo;
    }

    public void setClickInfo(String clickInfo) {
        this.clickInfo = clickInfo;
    }

    /**
     * The value is computed on each call, so it reflects the dispatcher's source at read time. The
     * "" + turns the result into a String, which is never null.
     */
    public String getSource() {
        return "" + ReportDispatcher.getInstance().getSource();
    }

    public String getSdkAd() {
        return sdkAd;
    }

    public void setSdkAd(String sdkAd) {
        this.sdkAd = sdkAd;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }
}
