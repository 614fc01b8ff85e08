package com.yixia.web.bean;

import com.yixia.bean.DontObs;

/**
 * 回给网页的请求结果：status 0 成功、1 失败；data 为返回内容或错误信息；serverStatus 为服务端的错误码。
 */
public class WebH5Res implements DontObs {

    private int status;
    private String apiId;
    private String data;
    private int serverStatus;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }
}
