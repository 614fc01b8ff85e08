/*
 * Declares two ApiCall requests: the user's followed topics, which takes no parameters, and a list
 * of hot topics fetched page by page.
 */
package com.yixia.verhvideo.video.search.followtopic.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.feed.base.FollowTopicListBean;
import com.yixia.bean.feed.base.HotTopicListBean;

public interface FollowTopicApi {
    @Marker
    @Path(path = "1/topic/my.json")
    ApiCall<FollowTopicListBean> getMyTopics();

    @Marker
    @Path(path = "1/topic/list.json")
    ApiCall<HotTopicListBean> getHotTopics(@ParamName(name = "page") int index
                                         , @ParamName(name = "limit") int limit);
}
