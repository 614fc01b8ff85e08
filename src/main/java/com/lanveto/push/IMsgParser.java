package com.lanveto.push;

import android.support.annotation.NonNull;

/**
 * 把通道收到的消息解析成展示用的消息；不能展示时返回 null
 */
public interface IMsgParser<T> {

    T parse(@NonNull T message);
}
