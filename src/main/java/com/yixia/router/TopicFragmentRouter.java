package com.yixia.router;

import com.yixia.annotation.router.RouteName;
import com.yixia.annotation.router.RouteParam;
import com.yixia.router.call.RouterCall;

/**
 * Opens a topic page; VSearchActivity reads "topicId" from the RouterBundle.
 */
public interface TopicFragmentRouter {

    @RouteName(name = "VSearchActivity")
    RouterCall startTopicFragmentActiviy(@RouteParam(name = "topicId") String topicId);
}
