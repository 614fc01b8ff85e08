/*
 * Declares the feed, media detail, topic feed, comment like and chest endpoints as ApiCall
 * methods. The ParamName on each argument gives the request parameter it is sent under.
 * CommentLikeHolder builds an implementation with ApiService.create and calls markComment with
 * type 1 or 2 when the like icon is tapped.
 */
package com.yixia.verhvideo.video.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.verfeed.VerFeedBean;
import com.yixia.bean.feed.verfeed.VerGetTreasureChestBean;
import com.yixia.bean.feed.verfeed.VerTreasureRuleBean;

public interface VideoApi {

    /**
     * 获取宝箱规则
     */
    @Marker
    @Path(path = "2/activity/chest_rule.json")
    ApiCall<VerTreasureRuleBean> getChestRule();

    /**
     * 加载列表接口
     */
    @Marker
    @Path(path = "1/feed/list.json")
    ApiCall<VerFeedBean> loadFeedList(
            @ParamName(name = "count") int pageNum,
            @ParamName(name = "page") int page
    );

    /**
     * 从明细接口
     * 获取完整的media数据
     */
    @Marker
    @Path(path = "1/media/info.json")
    ApiCall<FeedBean> getMediaInfo(
            @ParamName(name = "smid") String smid
    );

    /**
     * 记录点赞明细
     *
     * @param scmtid
     * @param type   1为点赞，2为取消点赞
     */
    @Marker
    @Path(path = "1/comment/mark.json")
    ApiCall<String> markComment(
            @ParamName(name = "scmt_id") String scmtid,
            @ParamName(name = "type") int type
    );

    /**
     * 加载话题的feed接口
     */
    @Marker
    @Path(path = "1/feed/topic.json")
    ApiCall<VerFeedBean> loadTopicFeed(
            @ParamName(name = "stid") String stid,
            @ParamName(name = "smids") String smids
    );



    /**
     *  领取宝箱
     *
     */
    @Marker
    @Path(path = "2/activity/chest_fetch.json")
    ApiCall<VerGetTreasureChestBean> fetchChest();



}
