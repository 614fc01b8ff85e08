package com.yixia.base.net.exception;

/**
 * 接口返回的业务错误：status 不是 200 时带着服务端的 status 和 msg；客户端自己判断出的错误只有 msg。
 */
public class ApiException extends Exception {
    public int status;
    public String msg;

    public ApiException(int status, String msg) {
        super(msg);
        this.status = status;
        this.msg = msg;
    }

    public ApiException(String msg) {
        this(0, msg);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
