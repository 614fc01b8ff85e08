/*
 * Defines the contract shared by push messages: constants for show types, the message type and
 * push channel codes, plus accessors for a wrapped message, ids, body, task id and the
 * immediate-jump flag. Message is a type parameter, so getMessage and setMessage carry whatever
 * object an implementation wraps; CustomMessage wraps another IMessage.
 */
package com.lanveto.push;

import com.lanveto.util.Unobfuscatable;

public interface IMessage<Message> extends Unobfuscatable {
    /**
     * 视频通知消息
     */
    int SHOW_TYPE_SIMPLE_VIDEO_MSG = 1;


    /**
     * 简单通知跳转
     */
    int SHOW_TYPE_SIMPLE_NOTIFY_SHOW_MSG = 400;

    /**
     * 消息类型
     */
    int MSG_TYPE_CUSTOM = 1;


    /**
     * The PUSH_TYPE codes are all distinct, with PUSH_TYPE_MESSAGE at -1; they reuse numbers from
     * the show and message type constants, so compare only within one group.
     */
    int PUSH_TYPE_S_MESSAGE = 100;

    int PUSH_TYPE_MI_MESSAGE = 1;
    @Deprecated
    int PUSH_TYPE_J_MESSAGE = 2;
    int PUSH_TYPE_HW_MESSAGE = 3;
    @Deprecated
    int PUSH_TYPE_U_MESSAGE = 4;
    @Deprecated
    int PUSH_TYPE_B_MESSAGE = 5;

    int PUSH_TYPE_GE_MESSAGE = 6;
    int PUSH_TYPE_MZ_MESSAGE = 7;

    int PUSH_TYPE_AL_MESSAGE = 8;

    int PUSH_TYPE_O_MESSAGE = 11;

    /**
     * google 推送消息
     */
    int PUSH_TYPE_GOOGLE_MESSAGE = 12;


    int PUSH_TYPE_VIVO_MESSAGE = 13;


    int PUSH_TYPE_MESSAGE = -1;


    Message getMessage();

    void setMessage(Message msg);

    /**
     * 唯一Id
     */
    String getMsgId();

    int getType();

    /**
     * 消息内容
     */
    String getMsgBody();

    void setTaskId(String taskId);

    String getTaskId();

    String getId();

    void setId(String id);

    /**
     * 是否需要立即弹出
     */
    boolean nowJump();

    /**
     * 立即弹出
     *
     * @param nowSHow
     */
    void setNowJump(boolean nowSHow);

}
