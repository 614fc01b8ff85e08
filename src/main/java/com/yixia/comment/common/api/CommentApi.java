/*
 * Declares comment and voice endpoints as methods that return ApiCall. @Path names each endpoint
 * and @ParamName names each request field. Listing and marking methods carry @Marker, while create
 * and destroy methods carry @Skip.
 */
package com.yixia.comment.common.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.audio.AudioBean;
import com.yixia.bean.feed.audio.AudioLike;

public interface CommentApi {

    /**
     * markComment and unmarkComment send the same fields to the same mark.json path. Only the type
     * value the caller passes tells them apart.
     */
    @Marker
    @Path(path = "1/comment/mark.json")
    ApiCall<String> markComment(@ParamName(name = "scmt_id") String scmt_id, @ParamName(name = "type") int type);

    /**
     * page and count are passed through unchanged. listChildComments adds the parent scmt_id to
     * the same paging fields.
     */
    @Marker
    @Path(path = "1/comment/list.json")
    ApiCall<POFeedComment> listComments(@ParamName(name = "smid") String smid, @ParamName(name = "page") int page, @ParamName(name = "count") int count);

    @Marker
    @Path(path = "1/voice/like.json")
    ApiCall<AudioLike> likeVoice(@ParamName(name = "smid") String smid, @ParamName(name = "svid") String svid);

    @Marker
    @Path(path = "1/comment/child_list.json")
    ApiCall<POFeedComment> listChildComments(@ParamName(name = "scmt_id") String scmt_id, @ParamName(name = "smid") String smid, @ParamName(name = "page") int page, @ParamName(name = "count") int count);

    /**
     * createComment and createReply send the same five fields to create.json but take them in a
     * different parameter order. Callers must match arguments by name, not by position, when
     * switching between them.
     */
    @Skip
    @Path(path = "1/comment/create.json")
    ApiCall<SendCommentResult> createComment(@ParamName(name = "smid") String smid, @ParamName(name = "spid") String spid, @ParamName(name = "sreply_id") String sreply_id, @ParamName(name = "to_suid") String to_suid, @ParamName(name = "content") String content);

    @Skip
    @Path(path = "1/comment/create.json")
    ApiCall<SendCommentResult> createReply(@ParamName(name = "smid") String smid, @ParamName(name = "to_suid") String to_suid, @ParamName(name = "sreply_id") String sreply_id, @ParamName(name = "content") String content, @ParamName(name = "spid") String spid);

    /**
     * deleteReply and deleteComment build identical requests to destroy.json from scmt_id and
     * smid.
     */
    @Skip
    @Path(path = "1/comment/destroy.json")
    ApiCall<String> deleteReply(@ParamName(name = "scmt_id") String scmt_id, @ParamName(name = "smid") String smid);

    @Skip
    @Path(path = "1/comment/destroy.json")
    ApiCall<String> deleteComment(@ParamName(name = "scmt_id") String scmt_id, @ParamName(name = "smid") String smid);

    @Marker
    @Path(path = "1/comment/mark.json")
    ApiCall<String> unmarkComment(@ParamName(name = "scmt_id") String scmt_id, @ParamName(name = "type") int type);

    /**
     * Pages voice clips of one smid the same way listComments pages comments.
     */
    @Marker
    @Path(path = "1/voice/list.json")
    ApiCall<AudioBean> listVoices(@ParamName(name = "smid") String smid, @ParamName(name = "page") int page, @ParamName(name = "count") int count);

}
