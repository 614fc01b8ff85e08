package com.yixia.push.service;

import org.json.JSONObject;

/**
 * 解析友盟消息的 custom 字段
 */
public class PushObjectParser {

    public static POPushObject parse(String custom) {
        try {
            JSONObject json = new JSONObject(custom);
            POPushObject push = new POPushObject();
            push.type = json.optInt("type", -1);
            push.taskid = json.optString("taskid");
            push.notifyId = json.optString("notifyId");
            push.action_v2 = json.optString("action_v2");
            push.media_attachment = json.optString("media_attachment");
            return push;
        } catch (Exception e) {
            return null;
        }
    }
}
