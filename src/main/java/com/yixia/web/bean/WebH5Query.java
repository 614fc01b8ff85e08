package com.yixia.web.bean;

import com.yixia.bean.DontObs;

import java.util.Map;

/**
 * 网页 clientApi 的请求：apiId 原样带回给网页，reqType 0 为 GET、1 为 POST，url 与 params 为要请求的地址和参数。
 */
public class WebH5Query implements DontObs {

    private String apiId;
    private int reqType;
    private String url;
    private Map<String, Object> params;

    public String getApiId() {
        return apiId;
    }

    public int getReqType() {
        return reqType;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
