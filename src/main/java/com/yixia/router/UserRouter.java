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
     * Opens the login page; "loginWeibo" asks for the Weibo login.
     */
    @RouteName(name = "loginPage")
    RouterCall startLoginWeibo(@RouteParam(name = "loginWeibo") boolean loginWeibo);

    /**
     * Not started here; the caller starts it with go().
     */
    @RequireLogin(value = false)
    @RouteName(name = "BindWeiboActivity")
    RouterCall startBindWeibo();
}
