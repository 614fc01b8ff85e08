package com.yixia.utils;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;

/**
 * Follows (1) or unfollows (0) a topic.
 */
public interface FollowApi {
    @Marker
    @Path(path = "1/topic/follow.json")
    ApiCall<String> setFollowState(@ParamName(name = "stid") String stid, @ParamName(name = "follow") int follow);
}
