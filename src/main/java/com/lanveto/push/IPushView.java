package com.lanveto.push;

import android.app.Notification;
import android.content.Context;

/**
 * 推送消息的展示层，由应用实现，PushClient 把各个通道的回调转给它
 */
public interface IPushView<T extends IMessage> {

    void showMsg(Context context, T msg);

    void onReceiverMsgBefore(int type, String msgId);

    void onReceiverErrMsg(int type, String err);

    void onReceiverMsg(T msg, boolean suc);

    /**
     * 该通道的消息是否展示
     */
    boolean enablePush(int type);

    @Deprecated
    Notification getCustomNotification(Context context, T msg);

    /**
     * 返回 null 时使用通道自己的解析器
     */
    IMsgParser<IMessage> getMsgParser();

    void onRegisterSuccess(int type, String regId);
}
