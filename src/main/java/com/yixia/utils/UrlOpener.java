/*
 * Opens a link either in the in-app web view, through the router, or in an external app by using
 * an ACTION_VIEW Intent. Both methods accept the link in plain form or percent-encoded form.
 */
package com.yixia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;

import java.net.URLDecoder;

public class UrlOpener {

    public static void openWebView(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("://")) {
                url = URLDecoder.decode(url);
            }
            // This check runs again after decoding. Empty input, or input that still has no
            // scheme, does nothing.
            if (url.contains("://"))
                new YxRouter().createRouterService(context,WebRouterApi.class).goWebView(url);
        }
    }

    public static void openInBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("://")) {
                url = URLDecoder.decode(url);
            }
            // Decoding follows the same rule as openWebView. ActivityNotFoundException from
            // startActivity is not caught here and reaches the caller.
            if (url.contains("://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        }
    }
}
