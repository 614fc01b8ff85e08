package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Opens one video by its smid on the vertical video detail page.
 */
public interface DetailFragmentRouter {

    @RouteName(name = "VerVideoDetailActivity")
    RouterCall startDetailActivity(@RouteParam(name = "smid") String smid);
}
