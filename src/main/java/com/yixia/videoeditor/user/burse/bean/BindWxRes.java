package com.yixia.videoeditor.user.burse.bean;

import com.yixia.bean.DontObs;

/**
 * 绑定微信收款账号的结果，回给网页：status 为 200 时成功，result 为服务端返回内容，msg 为失败原因。
 */
public class BindWxRes implements DontObs {

    private int status;
    private String result;
    private String msg;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
