/*
 * Turns a raw push payload into an XPushMessage. The bytes are decoded with the platform default
 * charset and read as a JSON object, and six fields are copied with per-field defaults. Any
 * failure, such as malformed JSON or a null payload, makes the method return null instead of a
 * message.
 */
package tv.yixia.base.push;

import com.lanveto.push.L;

import org.json.JSONObject;

import tv.yixia.base.push.bean.XPushMessage;

/**
 * 消息解析器
 */
public class MessageParser {

    public static XPushMessage parse(byte[] payload) {
        XPushMessage msg;
        try {
            msg = new XPushMessage();
            String content = new String(payload);
            if (L.isDebug()) {
                L.e("XPush", "parse msg=" + content);
            }
            JSONObject jobj = new JSONObject(content);
            msg.appId = jobj.optInt("appId", 0);
            // Unlike msgId and pkgName, which fall back to empty strings, an absent _sp_ack_token
            // stays null.
            msg.spAckToken = jobj.optString("_sp_ack_token", null);
            msg.msgId = jobj.optString("msgId", "");
            msg.msgType = jobj.optString("type", "1");
            msg.pkgName = jobj.optString("pkgName", "");
            msg.spushForMi = jobj.optInt("spushForMi",0);
        } catch (Exception e) {
            msg = null;
            L.d("Push", "parse msg err:" + e.toString());
        }
        return msg;
    }
}
