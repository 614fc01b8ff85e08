package com.yixia.utils.update;

import com.yixia.bean.DontObs;

/**
 * The "android" part of global.json: the newest version and where to fetch it.
 */
public class UpdateBean implements DontObs {
    // 版本号,大于本地versionCode时提示升级
    private int ver;
    private String version_name;
    // 升级说明
    private String text;
    // 是否强制升级
    private boolean force;
    // 安装包地址
    private String location;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
