/*
 * Serializable record of one SDK ad request. The id, time, count and adSource strings are set
 * directly, and setContext builds the context string as JSON.
 */
package com.yixia.ad.sdkad;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAdRequest implements Serializable {

    private String reqId = "";
    private String reqTime = "";
    private String reqCnt = "";
    private String context = "";
    private String adSource = "125";

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public String getReqCnt() {
        return reqCnt;
    }

    public void setReqCnt(String reqCnt) {
        this.reqCnt = reqCnt;
    }

    public String getContext() {
        return context;
    }

    public void setAdSource(String adSource){
        this.adSource = adSource;
    }
    /**
     * Builds {"posId":stid,"appId":3,"stid":code}: the stid argument goes under posId and code
     * goes under stid, so swapping the arguments swaps the keys. On a JSONException, the partly
     * built object is still stored.
     */
    public void setContext(String stid , String code) {
          JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId",stid);
            jsonObject.put("appId", 3);
            jsonObject.put("stid", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = jsonObject.toString();
    }

    public String getAdSource() {
        return adSource;
    }}
