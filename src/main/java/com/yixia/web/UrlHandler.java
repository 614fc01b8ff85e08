package com.yixia.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 网页内跳转地址的一个处理环节：返回 true 表示已处理，WebView 不再加载该地址。
 */
public interface UrlHandler {

    boolean handle(Activity activity, WebView view, String url);
}
