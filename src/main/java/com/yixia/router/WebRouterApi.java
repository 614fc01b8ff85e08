package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * In-app web pages hosted by MpWebViewActivity. "loadUrl" is the page the web fragment loads;
 * "fragment" names the web fragment class to host (H5WebFragment when absent).
 */
public interface WebRouterApi {

    @RouteName(name = "MpWebViewActivity")
    RouterCall goWebView(@RouteParam(name = "loadUrl") String url);

    @RouteName(name = "MpWebViewActivity")
    RouterCall goWebView(@RouteParam(name = "fragment") String fragmentClass, @RouteParam(name = "loadUrl") String url);

    @RouteName(name = "MpWebViewActivity")
    RouterCall goTaskWebView(@RouteParam(name = "fragment") String fragmentClass, @RouteParam(name = "loadUrl") String url);
}
