package com.lanveto.push;

import android.support.annotation.NonNull;

/**
 * 通道默认的解析器：用 BasePushMsgParse 填充 BaseMessage 的字段
 */
public class BaseMsgParser<T> implements IMsgParser<IMessage<T>> {

    public BaseMsgParser() {
    }

    @Override
    public IMessage<T> parse(@NonNull IMessage<T> message) {
        if (message instanceof BaseMessage && BasePushMsgParse.parse((BaseMessage<?>) message)) {
            return message;
        }
        return null;
    }
}
