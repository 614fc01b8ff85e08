/*
 * Opens the task web page through the router's WebRouterApi service. It passes a fragment class
 * name and the task URL taken from ApiConfig.
 */
package com.yixia.utils;

import android.content.Context;

import com.yixia.base.net.http.ApiConfig;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;

public class TaskWebOpener {
    public static void openTaskWebView(Context context) {
        new YxRouter().createRouterService(context,WebRouterApi.class).goTaskWebView("com.yixia.quick8.income.ui.TaskWebFragment",
                ApiConfig.getTaskUrl());
    }
}
