package com.yixia.bridge.notification;

import com.yixia.annotation.router.RouteName;
import com.yixia.router.call.RouterCall;

public interface NotificationRouter {

    /**
     * A fragment route: the call only carries a FollowMineFragment instance, whose class name
     * BaseContainerActivity opens.
     */
    @RouteName(name = "FragmentFollowMine")
    RouterCall getNotificationPage();
}
