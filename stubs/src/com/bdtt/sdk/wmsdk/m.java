package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader (com.bdtt.sdk.wmsdk.m, shrunk names; not served by
 * any registry). The stand-in has no ad network behind it: every request is answered on the main
 * thread with the ads a test supplied, else with an empty ad list.
 */
public class m {
    private final Context context;
    private final j config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ads the next load answers with. The stand-in never makes one up: only a caller outside the
     * app (a test, through supply) puts any here.
     */
    private static final List<q> supplied = new ArrayList<>();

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
                List<q> ads = new ArrayList<>(supplied);
                supplied.clear();
                listener.a(ads);
            }
        });
    }

    /**
     * Tells the stand-in which ads its next load answers with, once.
     */
    public static void supply(List<q> ads) {
        supplied.clear();
        supplied.addAll(ads);
    }

    /**
     * 信息流广告回调
     */
    public interface a {
        void a(int code, String message);

        void a(List<q> ads);
    }
}
