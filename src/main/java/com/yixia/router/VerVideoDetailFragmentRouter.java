package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.router.call.RouterCall;

/**
 * The vertical video detail page. VerVideoDetailActivity reads "feedbean", "smid" and "source"
 * from the RouterBundle; without a feedbean the page loads the video by smid.
 */
public interface VerVideoDetailFragmentRouter {

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoVerVideoDetailFragmentRouter(@RouteParam(name = "smid") String smid, @RouteParam(name = "source") int source);

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoVerVideoDetailFragmentRouter(@RouteParam(name = "smid") String smid, @RouteParam(name = "autoPlay") boolean autoPlay, @RouteParam(name = "source") int source);

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall gotoVerVideoDetailFragmentRouter(@RouteParam(name = "feedbean") FeedBean feedBean, @RouteParam(name = "source") int source);
}
