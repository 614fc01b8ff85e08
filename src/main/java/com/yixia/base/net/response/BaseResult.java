/*
 * Holds the common status and message parsed from a server JSON reply, plus an optional extra
 * string read under a caller-chosen key.
 */
package com.yixia.base.net.response;

import org.json.JSONObject;

public class BaseResult {
    public int status = 200;
    public String msg;
    public String error;
    public String extra;
    public BaseResult() {
    }
    public BaseResult(JSONObject jsonObject) {
        msg = jsonObject.optString("msg");
        // optInt returns 0 when "status" is absent, so the default of 200 only applies to the
        // no-argument constructor.
        status = jsonObject.optInt("status");
    }
    public BaseResult(JSONObject jsonObject, String key) {
        this(jsonObject);
        extra = jsonObject.optString(key);
    }
}
