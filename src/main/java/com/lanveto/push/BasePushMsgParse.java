/*
 * Turns the JSON text from a message's getMsgBody into field values on a BaseMessage and reports
 * whether the message should be pushed. Common top-level fields are copied first; then the
 * "extras" object is read, and the top-level "type" value picks which extras keys fill the vid,
 * informType and CM id slots. The method returns true only when extras exist and, for types 4 and
 * 5, an informType is present; any exception, such as malformed JSON, is caught and yields false.
 */
package com.lanveto.push;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

public class BasePushMsgParse {
    /**
     * Mutates msg in place even when it returns false, since the top-level fields are set before
     * extras is checked.
     */
    public static boolean parse(@NonNull BaseMessage<?> msg) {
        boolean callback = false;
        try {
            String content = msg.getMsgBody();
            if (content != null) {
                if (L.isDebug())
                    L.d("Push", "content>>" + content);
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    String msgId = json.optString("msgId", "");
                    String taskId = json.optString("taskId");
                    msg.setTaskId(taskId);
                    // The local named soundType holds the "type" key and becomes the show type at
                    // setShowType; the "soundType" key is stored separately by setSoundType.
                    // optInt gives 0 when the key is missing.
                    int soundType = json.optInt("type");
                    int contentType = json.optInt("contentType", 0);
                    msg.setContentType(contentType);
                    String title = json.optString("title", "");
                    String body = json.optString("content", "");
                    long time = json.optLong("time");

                    msg.setId(msgId);
                    msg.setTitle(title);
                    msg.setContent(body);
                    msg.setShowType(soundType);
                    msg.setTime(time);
                    msg.setABId(json.optString("abId"));
                    msg.setImage(json.optString("img"));
                    msg.setSoundType(json.optInt("soundType", 0));
                    msg.setGoldNum(json.optInt("multiNum", 0));


                    // Without an "extras" object the method falls through and returns false.
                    JSONObject extra = json.optJSONObject("extras");
                    if (extra != null) {
                        String vid = extra.optString("videoId", "");
                        String informType;
                        // videoId is the starting vid; each type branch below may overwrite it,
                        // and the last write wins.
                        msg.setVId(vid);
                        // vid是userId
                        if (soundType == 2) {
                            vid = extra.optString("userId", "");
                            msg.setVId(vid);
                        }

                        if (soundType == 3) {
                            vid = extra.optString("url", "");
                            informType = extra.optString("informType", "");
                            msg.setVId(vid);
                            msg.setInformType(informType);
                        }
                        // 没有informType则不需要推送
                        if (soundType == 4) {
                            // For type 4 an empty or missing informType stops parsing with false,
                            // so contentId is never set.
                            informType = extra.optString("informType", "");
                            if (TextUtils.isEmpty(informType)) {
                                callback = false;
                                return callback;
                            }
                            msg.setInformType(informType);

                            // These three checks are not exclusive. Tracing informType "4010": the
                            // first block sets vid from videoId and CM id from cmtId, the second
                            // sets vid from videoId again, and the third replaces vid with jumpUrl
                            // and CM id with userId. For "3010" only the second block runs, for
                            // "2060" only the first.
                            if (!TextUtils.equals(informType, "3010")) {
                                JSONObject detail = extra.optJSONObject("informDetail");
                                if (detail != null) {
                                    vid = detail.optString("videoId", "");
                                    String userId = detail.optString("cmtId", "");
                                    msg.setVId(vid);
                                    msg.setCMId(userId);
                                }
                            }

                            if (!TextUtils.equals(informType, "2060")) {
                                JSONObject detail = extra.optJSONObject("informDetail");
                                if (detail != null) {
                                    vid = detail.optString("videoId", "");
                                    msg.setVId(vid);
                                }
                            }

                            if (TextUtils.equals(informType, "4010")) {
                                JSONObject detail = extra.optJSONObject("informDetail");
                                if (detail != null) {
                                    vid = detail.optString("jumpUrl", "");
                                    String userId = detail.optString("userId", "");
                                    msg.setVId(vid);
                                    msg.setCMId(userId);
                                }
                            }

                        }
                        // 没有informType则不需要推送
                        if (soundType == 5) {
                            informType = extra.optString("informType", "");
                            if (TextUtils.isEmpty(informType)) {
                                callback = false;
                                return callback;
                            }
                            msg.setInformType(informType);
                            JSONObject detail = extra.optJSONObject("informDetail");

                            // For informType "3" the whole informDetail object, serialized,
                            // replaces the body text set earlier from "content".
                            if (TextUtils.equals(informType, "3")) {
                                msg.setContent(detail.toString());
                            } else if (!TextUtils.equals(informType, "4")) {
                                if (detail != null) {
                                    vid = detail.optString("userId", "");
                                    String jumpUrl = detail.optString("jumpUrl", "");
                                    msg.setVId(vid);
                                    msg.setCMId(jumpUrl);
                                }
                            }
                        }

                        if (soundType == 6) {
                            vid = extra.optString("scheme", "");
                            msg.setVId(vid);
                        }

                        if (soundType == 7) {
                            vid = extra.optString("scheme", "");
                            msg.setVId(vid);
                        }

                        // Type 8 reuses informType to carry mediaType and vid to carry mediaId.
                        if (soundType == 8) {
                            String mediaType = extra.optString("mediaType", "");
                            msg.setInformType(mediaType);
                            vid = extra.optString("mediaId", "");
                            msg.setVId(vid);
                        }


                        // Reached for every type once extras exists, except types 4 and 5 with no
                        // informType, which return early.
                        String contentId = extra.optString("contentId", "");
                        msg.setContentId(contentId);
                        callback = true;
                    }
                }
            }
        } catch (Exception E) {
            if (L.isDebug())
                L.e("PushClient", "parse msg err:" + E.toString());
        }
        return callback;
    }

}
