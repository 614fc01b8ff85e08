package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.router.call.RouterCall;

/**
 * Single-video screens reached from DispatchVideoDetailInterceptor. VerVideoDetailActivity reads
 * "feedbean" and "smid" from the RouterBundle.
 */
public interface SmallVideoFragmentRouter {

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoDisSmallVideoAloneActivity(@RouteParam(name = "smid") String smid);

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoSmallVideoAloneActivityForReward(@RouteParam(name = "feedbean") FeedBean feedBean, @RouteParam(name = "reward") boolean reward, @RouteParam(name = "isNextPlay") boolean isNextPlay);

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoSmallVideoDetailActivityForReward(@RouteParam(name = "feedbean") FeedBean feedBean, @RouteParam(name = "reward") boolean reward);
}
