/*
 * Declares the feed-action requests as annotated methods. Each one maps to a relative path, sends
 * the media id as the parameter smid, and returns an ApiCall typed to its response. The like calls
 * also send an int like parameter.
 */
package com.yixia.feedclick.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;

public interface MediaApi {
    @Skip
    @Path(path = "1/media/remove.json")
    ApiCall<String> removeMedia(@ParamName(name = "smid") String str);

    @Skip
    @Path(path = "1/media/like")
    ApiCall<MediaLikeBean> likeMedia(@ParamName(name = "smid") String str, @ParamName(name = "like") int i);

    @Skip
    @Path(path = "1/collection/collect.json")
    ApiCall<MediaLikeBean> addCollection(@ParamName(name = "smid") String str);

    /**
     * This uses the same path and parameters as likeMedia.
     */
    @Skip
    @Path(path = "1/media/like")
    ApiCall<MediaLikeBean> setLikeState(@ParamName(name = "smid") String str, @ParamName(name = "like") int i);

    @Skip
    @Path(path = "1/collection/remove.json")
    ApiCall<MediaLikeBean> removeCollection(@ParamName(name = "smid") String str);

    @Marker
    @Path(path = "1/media/info.json")
    ApiCall<FeedBean> getMediaInfo(@ParamName(name = "smid") String str);

}
