package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader (com.bdtt.sdk.wmsdk.m, shrunk names; not served by
 * any registry). The stand-in has no ad network behind it: every request is answered on the main
 * thread with an empty ad list.
 */
public class m {
    private final Context context;
    private final j config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    m(Context context, j config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 加载信息流广告
     */
    public void a(final a_2 slot, final a listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new ArrayList<q>());
            }
        });
    }

    /**
     * 信息流广告回调
     */
    public interface a {
        void a(int code, String message);

        void a(List<q> ads);
    }
}
