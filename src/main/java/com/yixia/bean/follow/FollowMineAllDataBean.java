/*
 * Holds a message response: an int status, a message count and the list of MessageItemBean
 * entries. Every field is set and read through plain accessors, and the list is null until
 * setResult is called.
 */
package com.yixia.bean.follow;

import com.yixia.bean.DontObs;

import java.util.List;

public class FollowMineAllDataBean implements DontObs {

    private int status;
    private int msg_num;
    private List<MessageItemBean> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public List<MessageItemBean> getResult() {
        return result;
    }

    public void setResult(List<MessageItemBean> result) {
        this.result = result;
    }


}
