package com.yixia.videoeditor.user.follow.action;

/**
 * 消息列表里语音的播放变化：开始播放时给出语音地址和视频 smid，停止时两者都是空串。
 */
public interface ActionCallback {

    void onMediaChanged(String voiceUrl, String smid);
}
