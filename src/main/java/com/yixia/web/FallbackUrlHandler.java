package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 最后一环：网页地址（http、https 等）不拦截，由 WebView 自己加载。
 */
public class FallbackUrlHandler implements UrlHandler {

    @Override
    public boolean handle(Activity activity, WebView view, String url) {
        return false;
    }
}
