/*
 * Declares router calls, each bound by @RouteName to a named route: the income screen, a user's
 * info by suid, the follow list and share income. toIncome and toIncomeByType share the
 * IncomeActivity route, and the second adds an int type parameter.
 */
package com.yixia.bridge.route2;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

public interface IncomeRouter {

    @RouteName(name = "IncomeActivity")
    RouterCall toIncome();

    @RouteName(name = "IncomeActivity")
    RouterCall toIncomeByType(@RouteParam(name = "type") int type);

    @RouteName(name = "UserInfoActivity")
    RouterCall toUserInfo(@RouteParam(name = "suid") String suid);

    @RouteName(name = "FragmentFollowMine")
    RouterCall toFollowList();

    @RouteName(name = "ShareIncomeActivity")
    RouterCall toShareIncome();

}
