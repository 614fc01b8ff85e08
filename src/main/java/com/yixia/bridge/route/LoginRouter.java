/*
 * Declares router calls for the login and phone-binding pages; each method returns a RouterCall
 * for the caller to run. RouteName picks the target page, RouteParam gives the key each argument
 * is passed under, and RequireLogin(false) marks the routes that open without a login. Several
 * methods share one route name and differ only in their parameters or annotations.
 */
package com.yixia.bridge.route;

import com.yixia.annotation.router.RequireLogin;
import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.router.call.RouterCall;

public interface LoginRouter {

    @RouteName(name = "loginPage")
    RouterCall openLoginPage();

    /**
     * Opens the same loginPage route as openLoginPage and also passes a killSelf flag.
     */
    @RouteName(name = "loginPage")
    RouterCall openLoginPageKillSelf(@RouteParam(name = "killSelf") boolean killSelf);

    @RequireLogin(value = false)
    @RouteName(name = "BindInputPhoneNumActivity")
    RouterCall openBindInputPhoneNum();

    @RequireLogin(value = false)
    @RouteName(name = "BindInputPhoneVerifyNumActivity")
    RouterCall openBindInputVerifyNum(@RouteParam(name = "phoneNumber") String phone);

    /**
     * Opens the same BindPhoneActivity route as openBindPhoneWithInfoNoCache; the only difference
     * is that this method has no RequireLogin annotation.
     */
    @RouteName(name = "BindPhoneActivity")
    RouterCall openBindPhoneWithInfo(@RouteParam(name = "bindMode") int bindMode, @RouteParam(name = "phoneInputInfo") BindPhoneInputInfo info);

    @RequireLogin(value = false)
    @RouteName(name = "BindPhoneActivity")
    RouterCall openBindPhoneWithInfoNoCache(@RouteParam(name = "bindMode") int bindMode, @RouteParam(name = "phoneInputInfo") BindPhoneInputInfo info);

    @RequireLogin(value = false)
    @RouteName(name = "ChangePhoneNumActivity")
    RouterCall openChangePhoneNum(@RouteParam(name = "phoneNumber") String phone);

    @RequireLogin(value = false)
    @RouteName(name = "ChangePhoneVerifyNumActivity")
    RouterCall openChangePhoneVerify();

    /**
     * A third entry to BindPhoneActivity, which passes a firstLogin flag instead of the phone
     * input info.
     */
    @RouteName(name = "BindPhoneActivity")
    RouterCall openBindPhoneFirstLogin(@RouteParam(name = "bindMode") int bindMode, @RouteParam(name = "firstLogin") boolean isFirstLogin);

}
