package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按加入顺序交给各处理环节，第一个返回 true 的环节处理该地址；都不处理时返回 false，由 WebView 加载。
 */
public class UrlHandlerChain {

    private final List<UrlHandler> handlers = new ArrayList<>();

    public void add(UrlHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public boolean handle(Activity activity, WebView view, String url) {
        for (UrlHandler handler : handlers) {
            if (handler.handle(activity, view, url)) {
                return true;
            }
        }
        return false;
    }
}
