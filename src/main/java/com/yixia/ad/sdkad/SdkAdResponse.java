/*
 * Serializable record of one SDK ad response: request id, time, count, context and ads. All are
 * plain strings that start empty and are set and read directly.
 */
package com.yixia.ad.sdkad;

import java.io.Serializable;

public class SdkAdResponse implements Serializable{

    private String reqId ="";
    private String resTime= "";
    private String resCnt= "";
    private String context= "";
    /**
     * ads is stored exactly as given, with no parsing, and defaults to the empty string.
     */
    private String ads = "";

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getResTime() {
        return resTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }

    public String getResCnt() {
        return resCnt;
    }

    public void setResCnt(String resCnt) {
        this.resCnt = resCnt;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }
}
