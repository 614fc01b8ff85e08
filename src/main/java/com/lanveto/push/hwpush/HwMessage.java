/*
 * Holds a Huawei push payload as a raw string under channel type 3. When the message is flagged
 * for immediate jump, getMsgBody pulls a body out of a JSON array payload; otherwise it returns
 * the raw text.
 */
package com.lanveto.push.hwpush;

import com.lanveto.push.BaseMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwMessage extends BaseMessage<String> {
    private String mMsgContent;
    private int type = 3;

    @Override
    public String getMessage() {
        return mMsgContent;
    }

    @Override
    public void setMessage(String message) {
        mMsgContent = message;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMsgBody() {
        // e.g. [{"data":"x"}] yields x and [{"a":1}] yields that object's JSON text. An empty
        // array, non-array text or a non-object first element throws, is caught, and falls through
        // to the raw content.
        if (nowJump()) {
            try {
                JSONObject jsonObject = null;
                JSONArray jsonArray = new JSONArray(mMsgContent);
                if (jsonArray.length() > 0) {
                    jsonObject = jsonArray.optJSONObject(0);
                }
                return jsonObject.has("data") ? jsonObject.optString("data") : jsonObject.toString();
            } catch (Throwable t) {
            }
        }
        return mMsgContent;
    }
}
