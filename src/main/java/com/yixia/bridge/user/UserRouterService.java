package com.yixia.bridge.user;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Pages opened from a user's profile header: the big avatar, and the fans and follows tabs.
 */
public interface UserRouterService {

    @RouteName(name = "UserIconAcitivty")
    RouterCall openUserIcon(@RouteParam(name = "name") String name, @RouteParam(name = "iconUrl") String iconUrl);

    /**
     * index 0 opens the fans tab, 1 the follows tab.
     */
    @RouteName(name = "FansAndFollowActivity")
    RouterCall openFansAndFollow(@RouteParam(name = "suid") String suid, @RouteParam(name = "name") String name,
                                 @RouteParam(name = "index") int index);
}
