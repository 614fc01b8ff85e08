package com.yixia.web.bean;

import com.yixia.bean.DontObs;

/**
 * checkLogin 时网页传入的内容，登录成功后带上 loginstatus 回给网页。
 */
public class WebLoginBean implements DontObs {

    private String loginstatus;

    public void setLoginstatus(String loginstatus) {
        this.loginstatus = loginstatus;
    }
}
