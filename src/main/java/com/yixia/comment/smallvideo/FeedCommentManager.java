/*
 * A process-wide singleton that pages a feed item's comments from CommentApi ten at a time and
 * keeps every loaded comment in one list. It also turns that list into rows for the comment
 * adapters. Callers attach a feed, which cancels calls and rewinds paging, then call loadComments
 * repeatedly. Each success appends a page, advances page, rebuilds the whole row list and passes
 * it to the callback. A status code shared by the request callbacks, addComment, removeComment and
 * buildItems decides whether the rows are comments, a loading row or an empty or error row. smid
 * and currentFeed are static, so attaching a new feed replaces them for every user of the
 * instance.
 */
package com.yixia.comment.smallvideo;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemLinesData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentNoDataItemData;
import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentManager {
    /**
     * Id of the attached feed, sent with every listComments call; loadComments returns at once
     * while it is empty.
     */
    private static String smid = "";
    private static FeedCommentManager instance;
    private ApiService netService;
    private CommentApi commentService;
    /**
     * The page request in flight; each loadComments cancels the previous one before starting its
     * own.
     */
    private ApiCall<POFeedComment> request;
    /**
     * Every comment loaded so far across pages, with locally added comments at the front and
     * end-marker entries appended whenever a page comes back empty after earlier results.
     */
    private List<FeedComment> comments = new ArrayList<>();
    public static FeedBean currentFeed;
    /**
     * Next page number to request; it starts at 1 and rises by one only after a successful page,
     * so a failed page is requested again on the next load.
     */
    private int page = 1;
    public boolean isEnd = false;
    // 0: comments shown, 1: first page loading, 2: empty, 3: error, 4: no network
    private int status = 0;
    /**
     * Total taken from the first page's response, then adjusted locally by increaseTotal and
     * decreaseTotal.
     */
    public int totalCount = 0;
    public boolean isFromDetail = false;

    public FeedCommentManager() {
        initServices();
    }

    /**
     * Reuses the singleton: reset cancels pending calls and rewinds paging before the new feed is
     * stored. A null feed leaves smid holding the previous feed's id while currentFeed becomes
     * null. The comment list itself is cleared later, by the first loadComments call on page 1.
     */
    public static FeedCommentManager attach(FeedBean feed) {
        FeedCommentManager manager = getInstance();
        manager.reset();
        if (feed != null) {
            smid = feed.getSmid();
        }
        currentFeed = feed;
        return manager;
    }


    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static FeedCommentManager getInstance() {
        if (instance == null) {
            synchronized (FeedCommentManager.class) {
                if (instance == null) {
                    instance = new FeedCommentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels all calls on the network service and rewinds paging and counters, but leaves
     * comments and status as they are; the next page-1 load clears the list.
     */
    public void reset() {
        if(netService != null)
            netService.cancelAll();
        isEnd = false;
        isFromDetail = false;
        currentFeed = null;
        page = 1;
        totalCount = 0;
    }

    private void initServices() {
        netService = ApiFactory.create();
        commentService = netService.create(CommentApi.class);
    }

    public CommentApi getCommentService() {
        return commentService;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Adjusts the server total locally after a post; neither this method nor decreaseTotal clamps
     * the value.
     */
    public void increaseTotal() {
        totalCount++;
    }

    public void decreaseTotal() {
        totalCount--;
    }

    /**
     * Puts a newly posted comment at the front so it shows first. On page 1 it clears an empty (2)
     * or error (3) status so buildItems lists comments again, while statuses 1 and 4 are kept.
     * Past page 1 the list is non-empty after the add, so status always becomes 0.
     */
    public void addComment(FeedComment comment) {
        comments.add(0, comment);
        if (page == 1) {
            if (status == 2 || status == 3) {
                status = 0;
            }
        } else {
            if (comments.size() > 0) {
                status = 0;
            }
        }
    }

    /**
     * Removes by equals; when the list becomes empty, status turns to 2 so buildItems shows the
     * empty row. On page 1 a non-empty list only clears statuses 2 and 3, while later pages set 0
     * outright.
     */
    public void removeComment(FeedComment comment) {
        comments.remove(comment);
        if (page == 1) {
            if (comments.size() > 0) {
                if (status == 2 || status == 3) {
                    status = 0;
                }
            } else {
                status = 2;
            }
        } else {
            if (comments.size() > 0) {
                status = 0;
            } else {
                status = 2;
            }
        }
    }

    /**
     * Requests the current page with size 10 for smid. On success the callback receives the full
     * rebuilt row list; on failure it receives the error after status has been updated. Call
     * attach first, since an empty smid makes this return without any callback.
     */
    public void loadComments(final SimpleApiCall<List<BaseItemData>> callback) {
        if (request != null)
            request.cancel();
        if (StringUtils.isEmpty(smid))
            return;
        // Loading page 1 starts from an empty list, which is what discards the comments of a
        // previously attached feed.
        if (page == 1) {
            comments.clear();
        }
        request = commentService.listComments(smid, page, 10);
        request.subscribe(new SimpleApiCall<POFeedComment>() {
            @Override
            public void onCancel() {
                super.onCancel();
                Logger.e("rxd", "分页取消 page==" + page);
            }

            @Override
            public void onStart() {
                // Only the first page switches status to loading (1) and notifies the caller;
                // later pages load without changing the visible rows.
                if (page == 1) {
                    status = 1;
                    if (callback != null)
                        callback.onStart();
                }
            }

            @Override
            public void onNext(POFeedComment comment) throws Exception {
                handleCommentPage(comment, callback);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e, callback);
            }
        });
    }

    /**
     * Appends the page, sets status and totalCount, then advances page and hands back every row,
     * not just the new ones. Example: page 1 returns 10 comments with total 25, giving status 0,
     * totalCount 25 and page 2. If page 3 later returns an empty list, an end marker is appended
     * and buildItems emits an end row.
     */
    private void handleCommentPage(POFeedComment new_comment, SimpleApiCall<List<BaseItemData>> callback) throws Exception {
        List<FeedComment> result = null;
        if (new_comment != null) {
            result = new_comment.getList();
            if (result != null)
                comments.addAll(result);
            // An empty page after earlier results means there are no more comments; the marker
            // FeedComment with lastItem set becomes a FeedCommentEndData row in buildItems.
            if (new_comment.getList() != null && new_comment.getList().size() == 0
                    && comments.size() > 0) {
                FeedComment f_end = new FeedComment();
                f_end.setLastItem(true);
                comments.add(f_end);
            }
        }
        // Only the first page carries the server total into totalCount; an empty first page sets
        // status 2.
        if (page == 1) {
            totalCount = new_comment.getTotal();
            if (comments.size() > 0) {
                if (result != null && result.size() >= 10) {
                    status = 0;
                } else {
                    status = 0;
                }
            } else {
                status = 2;
            }
        } else {
            if (result != null && result.size() >= 10) {
                status = 0;
            } else {
                status = 0;
            }
        }
        // Advanced even for an empty page, so another load asks for the following page.
        page++;
        List<BaseItemData> data = buildItems();
        if (callback != null) {
            callback.onNext(data);
        }
    }

    /**
     * A first-page failure switches to the no-network row (4) or the generic error row (3). A
     * later failure resets status to 0 so the rows already loaded stay visible. page is left
     * unchanged, so the same page is retried.
     */
    private void handleError(Throwable e, SimpleApiCall<List<BaseItemData>> callback) {
        if (page == 1) {
            if(e instanceof NetWorkInvalidException){
                status = 4;
            }else
                status = 3;
        } else {
            status = 0;
        }
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * With status 0, each comment yields a comment row, and an end marker yields an end row. A
     * comment with replies adds up to two reply rows, a "see all N replies" row carrying the
     * parent id, and a divider row. Example: [A with 3 replies, B with none, end marker] gives A,
     * reply, reply, desc, divider, B, end. Statuses 2, 3 and 4 give a single no-data row with that
     * code.
     */
    public List<BaseItemData> buildItems() {
        List<BaseItemData> list = new ArrayList<>();
        if (status == 0) {
            int size = comments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    FeedComment feedComment = comments.get(i);
                    if (!feedComment.isLastItem()) {
                        FeedCommentItemData commentItemData = new FeedCommentItemData();
                        commentItemData.content = feedComment.getContent();
                        // Nickname plus a trailing space, or an empty string when the author is
                        // missing.
                        commentItemData.user = feedComment.getFrom_user() != null ?
                                feedComment.getFrom_user().getNick() + " " : "";
                        commentItemData.liked = feedComment.getLiked() != 0;
                        commentItemData.createTime = feedComment.getCreated_at();
                        commentItemData.likedCnt = feedComment.getLiked_count();
                        commentItemData.scmtid = feedComment.getScmt_id();
                        commentItemData.sendState = feedComment.getSendStatus();
                        commentItemData.suid = feedComment.getSuid();
                        commentItemData.replied_count = feedComment.getReplied_count();
                        CommentUser commentUser = feedComment.getFrom_user();
                        if (commentUser != null) {
                            commentItemData.talent_v = commentUser.getV();
                            // Delete is offered only when a logged-in user has a non-empty suid
                            // equal to the author's suid; no author or no user gives false.
                            POUser user = UserSession.getInstance().getCurrentUser();
                            if (user != null) {
                                commentItemData.canDelete = !"".equals(user.getSuid()) && commentUser.getSuid().equals(user.getSuid());
                            } else {
                                commentItemData.canDelete = false;
                            }
                        }else{
                            commentItemData.canDelete = false;
                        }
                        CommentUser from_user = feedComment.getFrom_user();
                        if (from_user != null) {
                            commentItemData.icon = from_user.getAvatar();
                            commentItemData.nick = from_user.getNick();
                        }
                        // Relative time text is computed when rows are built, so it is refreshed
                        // on each rebuild.
                        commentItemData.timeDesc = DateUtil.getTimeDiff(feedComment.getCreated_at());
                        list.add(commentItemData);

                        List<FeedChildComment> childComments = feedComment.getChild_list();
                        if (childComments != null && childComments.size() > 0) {
                            List<BaseItemData> childList = new ArrayList<>();
                            for (int j = 0; j < childComments.size(); j++) {
                                FeedChildComment childComment = childComments.get(j);
                                FeedChildCommentItemData itemData = new FeedChildCommentItemData();
                                // A reply addressed to another reply gets a combined line of
                                // sender nick, the reply marker, receiver nick and content; a
                                // plain reply leaves commentContent empty.
                                if (childComment.isCommentToComment()) {
                                    itemData.content = childComment.getContent();
                                    itemData.commentContent = childComment.getFrom_user().getNick() + " 回复 " + childComment.getTo_user().getNick() + ": " + childComment.getContent();
                                } else {
                                    itemData.content = childComment.getContent();
                                    itemData.commentContent = "";
                                }
                                itemData.scmtid = childComment.getScmt_id();
                                // Each reply row records its parent's scmt id alongside its own.
                                itemData.parentScmtid = feedComment.getScmt_id();
                                itemData.timeDesc = DateUtil.getTimeDiff(childComment.getCreated_at());
                                itemData.isLiked = childComment.getLiked() != 0;
                                CommentUser to_user = childComment.getTo_user();
                                if (to_user != null) {
                                    itemData.toUserNick = to_user.getNick();
                                    itemData.toUserId = to_user.getSuid();
                                }
                                CommentUser from_user1 = childComment.getFrom_user();
                                if (from_user1 != null) {
                                    itemData.nickName = from_user1.getNick();
                                    itemData.suid = from_user1.getSuid();
                                    itemData.icon = from_user1.getAvatar();
                                }
                                childList.add(itemData);
                                // show at most two replies per comment
                                if (childList.size() < 2)
                                    continue;
                                else
                                    break;
                            }
                            list.addAll(childList);
                            FeedChildCommentCountDescItemData childCommentCountDescItemData = new FeedChildCommentCountDescItemData();
                            // The count shown comes from replied_count formatted by
                            // DeviceUtils.formatNum, not from the number of reply rows emitted.
                            childCommentCountDescItemData.desc = "查看全部" + DeviceUtils.formatNum(feedComment.getReplied_count() + "") + "条回复";
                            childCommentCountDescItemData.setScmtid(feedComment.getScmt_id());
                            list.add(childCommentCountDescItemData);
                            // A divider row follows only comments that have replies.
                            list.add(new FeedCommentItemLinesData());
                        }
                    } else {
                        FeedCommentEndData lastItem = new FeedCommentEndData();
                        list.add(lastItem);
                    }
                }
            } else {
                // With status 0 but no comments, the empty row with code 2 is shown anyway.
                FeedCommentNoDataItemData commentNoDataItemData = new FeedCommentNoDataItemData();
                commentNoDataItemData.setStatus(2);
                list.add(commentNoDataItemData);
            }
        } else if (status == 2) {
            FeedCommentNoDataItemData commentNoDataItemData = new FeedCommentNoDataItemData();
            commentNoDataItemData.setStatus(2);
            list.add(commentNoDataItemData);
        } else if(status == 4){
            FeedCommentNoDataItemData commentNoDataItemData = new FeedCommentNoDataItemData();
            commentNoDataItemData.setStatus(4);
            list.add(commentNoDataItemData);
        } else if (status == 3) {
            FeedCommentNoDataItemData commentNoDataItemData = new FeedCommentNoDataItemData();
            commentNoDataItemData.setStatus(3);
            list.add(commentNoDataItemData);
        } else {
            // Any other status becomes a load-status row carrying that code; the only such value
            // assigned in this class is 1, set while the first page loads.
            FeedCommentLoadStatusItemData data = new FeedCommentLoadStatusItemData();
            data.setStatus(status);
            list.add(data);
        }
        return list;
    }

    /**
     * Linear scan for a comment whose creation time equals time exactly; the first match wins, so
     * comments sharing a timestamp resolve to the earliest in the list, and no match returns null.
     */
    public FeedComment findCommentByTime(long time) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                if (time == comment.getCreated_at()) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first top-level comment with this id, or null; entries whose id is null are
     * skipped.
     */
    public FeedComment findCommentById(String scmt_id) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                String scmtId = comment.getScmt_id();
                if (scmtId != null && scmtId.equals(scmt_id)) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Searches every reply stored on each comment, including those beyond the two shown as rows,
     * and returns the first id match or null.
     */
    public FeedChildComment findChildCommentById(String scmt_id) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                List<FeedChildComment> child_list = comment.getChild_list();
                if (child_list == null) {
                    continue;
                }
                for (int j = 0; j < child_list.size(); j++) {
                    FeedChildComment childComment = child_list.get(j);
                    String scmtId = childComment.getScmt_id();
                    if (scmtId != null && scmtId.equals(scmt_id)) {
                        return childComment;
                    }
                }
            }
        }
        return null;
    }
}
