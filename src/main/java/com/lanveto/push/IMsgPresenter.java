package com.lanveto.push;

import android.content.Context;

/**
 * 一个推送通道（小米、华为、阿里云、自有长连接）
 */
public interface IMsgPresenter<T> {

    void init(Context context);

    int getVersionCode();

    String getVersionName();

    void handlerMsg(T msg);

    IMsgParser getMsgParser();

    void attachView(IPushView view);

    void onResume(Context context);

    void onPause(Context context);

    void stop();

    void resume();

    void reportClientState(int state);

    void onClickMsg(String msgId);
}
