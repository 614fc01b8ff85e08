package com.yixia.push.service;

import android.text.TextUtils;

/**
 * 友盟推送的自定义消息内容
 */
public class POPushObject {

    public int type = -1;
    public String taskid;
    public String notifyId;
    public String action_v2;
    public String media_attachment;

    /**
     * 跳转参数
     */
    public void init(String action) {
        action_v2 = action == null ? "" : action;
    }

    /**
     * 缺少类型、任务或通知id时不处理
     */
    public boolean hasPushError() {
        return type < 0 || TextUtils.isEmpty(taskid) || TextUtils.isEmpty(notifyId);
    }

    @Override
    public String toString() {
        return "POPushObject{type=" + type + ", taskid=" + taskid + ", notifyId=" + notifyId
                + ", action_v2=" + action_v2 + ", media_attachment=" + media_attachment + "}";
    }
}
