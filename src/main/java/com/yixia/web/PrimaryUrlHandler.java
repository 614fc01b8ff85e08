package com.yixia.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.yixia.bridge.host.ActivityHandlerProvider;
import com.yixia.utils.push.PushMessageHandler;

/**
 * 应用内链接：非 http(s) 且带 type 参数的地址（如 type=400&data=网址，type=2001&data=视频id）交给 PushMessageHandler 打开对应页面。
 */
public class PrimaryUrlHandler implements UrlHandler {

    @Override
    public boolean handle(Activity activity, WebView view, String url) {
        if (TextUtils.isEmpty(url) || !(activity instanceof ActivityHandlerProvider)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || uri.isOpaque() || TextUtils.isEmpty(uri.getQueryParameter("type"))) {
            return false;
        }
        return new PushMessageHandler((ActivityHandlerProvider) activity).handleUri(uri);
    }
}
