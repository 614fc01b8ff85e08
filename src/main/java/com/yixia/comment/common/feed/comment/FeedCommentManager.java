/*
 * Keeps one shared, paged list of replies under a single root comment and turns it into recycler
 * rows. start resets the singleton and stores the root comment, feed id and owner id in static
 * fields. loadComments then fetches pages of 10 and appends them to comments. It also updates
 * page, hasMore, hasMoreAfter and loadStatus, then passes a fully rebuilt row list to the
 * callback. addComment and removeComment edit the same list locally and adjust loadStatus, so the
 * next buildItemList call shows either the list or a state row.
 */
package com.yixia.comment.common.feed.comment;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedChildCommentItemLinesData;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLinesData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.recycler.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentManager {

    private ApiService requestManager;
    private CommentApi commentApi;
    /**
     * The page request in flight. loadComments cancels it before issuing a new one, so at most one
     * page load from this manager is active.
     */
    private ApiCall<POFeedComment> currentRequest;

    private static FeedCommentManager instance;

    /**
     * Shared by every caller through static fields. rootCommentId is replaced only when start gets
     * a non-null root, so a null root keeps the previous id.
     */
    private static String rootCommentId = "";
    private static String feedId = "";
    private static String ownerSuid = "";
    private static FeedComment rootComment;

    /**
     * The next 1-based page to request. It advances only after a successful response, so a failed
     * page is requested again on the next call.
     */
    private int page = 1;
    private boolean hasMore = false;
    private boolean hasMoreAfter = false;
    // 0: show list, 1: loading, 2: empty, 3: load error
    private int loadStatus = 0;
    /**
     * Replies from all loaded pages plus local additions, in display order. The list may hold
     * placeholder entries flagged as last item, which mark the end of the list.
     */
    private List<FeedComment> comments = new ArrayList<>();

    public FeedCommentManager() {
        initRequestManager();
    }

    /**
     * Calls reset before storing the new ids, so requests and rows left over from the previous
     * root are dropped. loadStatus is not touched here.
     */
    public static FeedCommentManager start(FeedComment rootComment, String feedId, String ownerSuid) {
        FeedCommentManager mFeedCommentManager = FeedCommentManager.getInstance();
        mFeedCommentManager.reset();
        FeedCommentManager.feedId = feedId;
        FeedCommentManager.rootComment = rootComment;
        FeedCommentManager.ownerSuid = ownerSuid;
        if (rootComment != null) {
            rootCommentId = rootComment.getScmt_id();
        }

        return mFeedCommentManager;
    }

    /**
     * The instance is created lazily under the class lock on first use, and every later call
     * returns that same manager.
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
     * Cancels all requests made through this manager's service and clears the paging flags.
     * loadStatus and currentRequest keep their old values.
     */
    public void reset() {
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        comments.clear();
        page = 1;
        hasMore = false;
        hasMoreAfter = false;
    }

    private void initRequestManager() {
        requestManager = ApiFactory.create();
        commentApi = requestManager.create(CommentApi.class);
    }

    /**
     * Each call fetches the page held in page for the current root and feed. On success the
     * callback receives all rows built so far, not just the new page.
     */
    public void loadComments(final SimpleApiCall<List<BaseItemData>> callback) {

        if (currentRequest != null) {
            currentRequest.cancel();
        }

        // The page size of 10 is also the threshold below that decides whether more pages are
        // expected.
        currentRequest = commentApi.listChildComments(
                rootCommentId, feedId, page, 10);

        currentRequest.subscribe(new SimpleApiCall<POFeedComment>() {
            @Override
            public void onStart() {
                // Only the first page reports a start, so loading later pages never replaces the
                // visible list with a loading state.
                if (page == 1) {
                    loadStatus = 1;
                    if (callback != null) {
                        callback.onStart();
                    }
                }

            }

            @Override
            public void onNext(POFeedComment poFeedComment) throws Exception {
                List<FeedComment> commentList = null;
                if (poFeedComment != null) {
                    commentList = poFeedComment.getList();
                    if (commentList != null) {
                        comments.addAll(commentList);
                    }
                    // An empty page after earlier results appends a placeholder comment flagged as
                    // last item. buildItemList renders it as FeedCommentEndData.
                    if (poFeedComment.getList() != null && poFeedComment.getList().size() == 0 && comments.size() > 0) {
                        FeedComment feedComment = new FeedComment();
                        feedComment.setLastItem(true);
                        comments.add(feedComment);
                    }
                }

                // For example, if the first page returns 10 replies, hasMore is true. If it
                // returns 7, the list shows with no more pages. If it returns 0 and nothing was
                // added locally, loadStatus becomes 2, the empty state.
                if (page == 1) {
                    if (comments.size() > 0) {
                        if (commentList != null && commentList.size() >= 10) {
                            loadStatus = 0;
                            hasMore = true;
                            hasMoreAfter = true;
                        } else {
                            loadStatus = 0;
                            hasMore = false;
                            hasMoreAfter = false;
                        }
                    } else {
                        loadStatus = 2;
                        hasMore = false;
                        hasMoreAfter = false;
                    }
                } else {
                    // After the first page, hasMore stays true even for a short page. hasMoreAfter
                    // drops to false when fewer than 10 replies arrive.
                    if (commentList != null && commentList.size() >= 10) {
                        loadStatus = 0;
                        hasMore = true;
                        hasMoreAfter = true;
                    } else {
                        loadStatus = 0;
                        hasMore = true;
                        hasMoreAfter = false;
                    }
                }
                page++;
                List<BaseItemData> items = buildItemList();
                if (callback != null) {
                    callback.onNext(items);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error on the first page switches to the error state, 3. Errors on later pages
                // keep the loaded list visible and leave page unchanged for a retry.
                if (page == 1) {
                    loadStatus = 3;
                    hasMore = false;
                    hasMoreAfter = false;
                } else {
                    loadStatus = 0;
                    hasMore = true;
                    hasMoreAfter = false;
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });

    }


    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isHasMoreAfter() {
        return hasMoreAfter;
    }


    /**
     * 添加一条评论
     */
    public void addComment(FeedComment comment) {
        comments.add(0, comment);
        if (page == 1) {
            if (loadStatus == 2 || loadStatus == 3) {
                loadStatus = 0;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            }
        }
    }

    /**
     * 删除一条评论
     */
    public void removeComment(FeedComment comment) {
        comments.remove(comment);
        if (page == 1) {
            if (comments.size() > 0) {
                if (loadStatus == 2 || loadStatus == 3) {
                    loadStatus = 0;
                }
            } else {
                loadStatus = 2;
                hasMore = false;
                hasMoreAfter = false;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            } else {
                loadStatus = 2;
                hasMore = false;
                hasMoreAfter = false;
            }
        }
    }

    public List<FeedComment> getComments() {
        return comments;
    }

    public String getRootCommentId() {
        return rootCommentId;
    }


    /**
     * 构建列表
     */
    public List<BaseItemData> buildItemList() {
        List<BaseItemData> items = new ArrayList<>();

        //构建主评论
        if (rootComment != null) {
            CommentUser fromUser = rootComment.getFrom_user();
            FeedCommentItemData feedCommentItemData = new FeedCommentItemData();
            feedCommentItemData.setContent(rootComment.getContent());
            // Any non-zero liked value counts as liked.
            feedCommentItemData.setLiked(rootComment.getLiked() == 0 ? false : true);
            feedCommentItemData.setCreateTime(rootComment.getCreated_at());
            feedCommentItemData.setLikedCnt(rootComment.getLiked_count());
            feedCommentItemData.setScmtid(rootComment.getScmt_id());
            feedCommentItemData.setReply_id(rootComment.getReply_id());
            feedCommentItemData.setSendState(rootComment.getSendStatus());
            feedCommentItemData.setSuid(rootComment.getSuid());
            feedCommentItemData.setCanDelete(false);
            feedCommentItemData.replied_count = rootComment.getReplied_count();


            // The nickname gets a trailing space, or stays empty when there is no author.
            String user = "";
            if (fromUser != null) {
                user = fromUser.getNick() + " ";
            }
            feedCommentItemData.setUser(user);

            if (fromUser != null) {
                feedCommentItemData.setTalent_v(fromUser.getV());
                feedCommentItemData.setIcon(fromUser.getAvatar());
                feedCommentItemData.setNick(fromUser.getNick());

                POUser currentUser = UserSession.getInstance().getCurrentUser();
                if (currentUser != null) {
                    feedCommentItemData.setCanDelete(false);
                }
            }
            String timeDiff = DateUtil.getTimeDiff(rootComment.getCreated_at());
            feedCommentItemData.setTimeDesc(timeDiff);
            feedCommentItemData.isChildColor = false;
            feedCommentItemData.canLongClick = false;
            items.add(feedCommentItemData);

            items.add(new FeedCommentLinesData());
        }


        // Only state 0 renders replies. Loading, empty and error each produce a single status row
        // carrying the state number instead.
        if (loadStatus == 0) {
            if (comments.size() > 0) {
                for (FeedComment comment : comments) {
                    if (!comment.isLastItem()) {

                        CommentUser fromUser = comment.getFrom_user();
                        FeedReplyCommentItemData feedCommentItemData = new FeedReplyCommentItemData();
                        feedCommentItemData.setReply_id(comment.getReply_id());
                        feedCommentItemData.setLiked(comment.getLiked() == 0 ? false : true);
                        feedCommentItemData.setCreateTime(comment.getCreated_at());
                        feedCommentItemData.setLikedCnt(comment.getLiked_count());
                        feedCommentItemData.setScmtid(comment.getScmt_id());
                        feedCommentItemData.setSendState(comment.getSendStatus());
                        feedCommentItemData.setSuid(comment.getSuid());

                        String user = "";
                        if (fromUser != null) {
                            user = fromUser.getNick() + " ";
                        }
                        feedCommentItemData.setUser(user);

                        CommentUser toUser = comment.getTo_user();

                        // Replies aimed directly at the root, or with no target user, show their
                        // plain content. Others also get prefixed text; for example, target "A"
                        // and content "hi" give "回复 A: hi".
                        if (rootCommentId.equals(comment.getReply_id()) || toUser == null) {
                            feedCommentItemData.setContent(comment.getContent());
                        } else {
                            feedCommentItemData.setCommentContent("回复 " + toUser.getNick() + ": " + comment.getContent());
                            feedCommentItemData.setContent(comment.getContent());
                        }

                        if (toUser != null) {
                            feedCommentItemData.toUserId = toUser.getSuid();
                            feedCommentItemData.toUserNick = toUser.getNick();
                        }

                        if (fromUser != null) {
                            feedCommentItemData.setTalent_v(fromUser.getV());
                            POUser currentUser = UserSession.getInstance().getCurrentUser();
                            if (currentUser != null) {
                                // A reply can be deleted by the feed owner (ownerSuid) or by its
                                // author, compared against the signed-in user's suid. Without a
                                // signed-in user, it cannot be deleted.
                                feedCommentItemData.setCanDelete(ownerSuid.equals(currentUser.getSuid()) || fromUser.getSuid().equals(currentUser.getSuid()));
                            } else {
                                feedCommentItemData.setCanDelete(false);
                            }
                        } else {
                            feedCommentItemData.setCanDelete(false);
                        }
                        fromUser = comment.getFrom_user();
                        if (fromUser != null) {
                            feedCommentItemData.setIcon(fromUser.getAvatar());
                            feedCommentItemData.setNick(fromUser.getNick());
                        }
                        String timeDiff = DateUtil.getTimeDiff(comment.getCreated_at());
                        feedCommentItemData.setTimeDesc(timeDiff);
                        feedCommentItemData.isChildColor = true;
                        items.add(feedCommentItemData);

                        items.add(new FeedChildCommentItemLinesData());
                    } else {
                        // The last-item placeholder becomes an end marker row instead of a reply
                        // row.
                        items.add(new FeedCommentEndData());
                    }
                }
            }
        } else {
            FeedCommentLoadStatusItemData loadStatusItemData = new FeedCommentLoadStatusItemData();
            loadStatusItemData.setStatus(loadStatus);
            items.add(loadStatusItemData);
        }

        return items;
    }

    /**
     * Linear scan that returns the first comment with exactly this creation time, or null when
     * none matches or the list is empty.
     */
    public FeedComment findCommentByCreatedAt(long createdAt) {
        if (comments != null && comments.size() > 0) {
            FeedComment comment;
            for (int i = 0, size = comments.size(); i < size; i++) {
                comment = comments.get(i);
                if (createdAt == comment.getCreated_at()) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first comment whose non-null id equals scmtid, or null. Comments without an id
     * are skipped.
     */
    public FeedComment findCommentByScmtId(String scmtid) {
        if (comments != null && comments.size() > 0) {
            FeedComment comment;
            String scmt_id;
            for (int i = 0, size = comments.size(); i < size; i++) {
                comment = comments.get(i);
                scmt_id = comment.getScmt_id();
                if (scmt_id != null && scmt_id.equals(scmtid)) {
                    return comment;
                }
            }
        }
        return null;
    }
}
