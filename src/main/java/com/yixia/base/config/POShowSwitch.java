/*
 * Holds four display switches as strings with plain getters and setters. Nothing here parses or
 * checks the values, so callers decide what each string means, including null when a field was
 * never set.
 */
package com.yixia.base.config;

import com.yixia.bean.DontObs;

public class POShowSwitch implements DontObs {


    private String isIm;
    private String collectApp;
    private String showMoney;
    private String appInview;

    public String getIsIm() {
        return isIm;
    }

    public void setIsIm(String isIm) {
        this.isIm = isIm;
    }

    public String getCollectApp() {
        return collectApp;
    }

    public void setCollectApp(String collectApp) {
        this.collectApp = collectApp;
    }

    public String getShowMoney() {
        return showMoney;
    }

    public void setShowMoney(String showMoney) {
        this.showMoney = showMoney;
    }

    public String getAppInview() {
        return appInview;
    }

    public void setAppInview(String appInview) {
        this.appInview = appInview;
    }
}
