package com.yixia.router;

import android.content.Intent;

import com.yixia.annotation.router.RequestCode;
import com.yixia.annotation.router.RequireLogin;
import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Routes to the home screen. The RouteParam names are the RouterBundle keys HomeActivity reads.
 */
public interface HomeRouter {

    /**
     * Not started here: push entries take getIntent(), add their extras and start it themselves.
     */
    @RequireLogin(value = false)
    @RouteName(name = "home.HomeActivity")
    RouterCall pushHome();

    /**
     * Back to the running home screen, closing the pages above it.
     */
    @RequestCode(code = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
    @RouteName(name = "home.HomeActivity")
    RouterCall newHomeClear(@RouteParam(name = "tab") int tab, @RouteParam(name = "clear") boolean clear);

    /**
     * After UserSession.logout(): back to the home screen, closing the pages above it.
     */
    @RequestCode(code = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
    @RouteName(name = "home.HomeActivity")
    RouterCall logoutToHome(@RouteParam(name = "logout") boolean logout);
}
