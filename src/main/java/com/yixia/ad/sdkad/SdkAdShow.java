/*
 * Serializable record of one SDK ad impression for reporting, with the same layout as SdkAdClick.
 * Its string fields start empty, except adSource, which starts as "125", and sdkAd, which starts
 * as "1"; all are set and read through accessors. getSource reads ReportDispatcher's current
 * source on each call rather than a field.
 */
package com.yixia.ad.sdkad;

import com.yixia.deliver.statistics.ReportDispatcher;

import java.io.Serializable;

public class SdkAdShow implements Serializable {
    private String traceId = "";
    private String adSource = "125";
    private String viewId = "";
    private String viewTime = "";
    private String slip = "";
    private String position = "";
    private String source = "";
    private String sdkAd = "1";
    private String rectype = "";
    private String stid = "";
    private String startType = "";
    /**
     * robortTime is a public long that is read and written directly, with no accessor, and it
     * starts at 0.
     */
    public long robortTime = 0L;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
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

    public String getSlip() {
        return slip;
    }

    public void setSlip(String slip) {
        this.slip = slip;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The "" + converts the dispatcher's value to a String, so the result is never null.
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

    /**
     * rectype has no setter here, so code using this class's methods can only read its empty
     * default.
     */
    public String getRectype() {
        return rectype;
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
