package com.yixia.router;

import com.yixia.annotation.router.RequireLogin;
import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Weibo account routes used by the web page bridge.
 */
public interface UserRouter {

    /**
     * Opens the Weibo authorization page, which logs in with Weibo while no user is logged in.
     */
    @RouteName(name = "BindWeiboActivity")
    RouterCall startLoginWeibo(@RouteParam(name = "loginWeibo") boolean loginWeibo);

    /**
     * Not started here; the caller starts it with go().
     */
    @RequireLogin(value = false)
    @RouteName(name = "BindWeiboActivity")
    RouterCall startBindWeibo();
}
