package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Opens a user's profile page; UserInfoActivity reads "suid" from the RouterBundle.
 */
public interface FragmentMypageRouter {

    @RouteName(name = "UserInfoActivity")
    RouterCall startMyPageActiviy(@RouteParam(name = "suid") String suid);
}
