package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message (not served by any registry): built from the message JSON that the
 * vendor's service delivers, {"msg_id":..,"body":{"title","text","custom","builder_id"}}.
 */
public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public int builder_id;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        builder_id = body.optInt("builder_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
