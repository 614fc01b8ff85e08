/*
 * Shows the comments of one feed item in a bottom sheet and keeps them in step with the server and
 * with other screens. onCreateDialog reads the "FeedBean" argument, binds views, attaches the item
 * to FeedCommentManager and loads pages through feedDataCallback; every later change rebuilds the
 * list from the manager's items in updateCommentList. New comments and replies are first added
 * locally with send status 1, then found again by their created time when the API answers and
 * marked sent (0) or failed (2). Likes, deletes and sends post FollowComment or FollowCommentCount
 * events on EventBus, and this dialog also receives the FollowComment events it posts. show saves
 * the report source and registers for EventBus; onDismiss restores and unregisters.
 */
package com.yixia.comment.smallvideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yixia.base.AppSettings;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.ReplyFeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.FollowCommentCount;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentNoDataItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.smallvideo.adapter.SmallVideoCommentAdapter;
import com.yixia.comment.smallvideo.view.FeedSmallReplyCommentViewGroup;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.mpcomments.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.utils.NotificationUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;
import com.yixia.video.videoeditor.view.NotificationPermissionDialog;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Is its own dismiss listener, so onDismiss below runs whenever the sheet's dialog closes, whether
 * by the close button, a swipe or the back key.
 */
public class SmallVideoCommentDialog extends BottomSheetDialogFragment implements DialogInterface.OnDismissListener {

    /**
     * Set in onCreateDialog and used in onStart, so onStart depends on the dialog having been
     * built first.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private MpNormalRecyclerView normalRecyclerView;
    private TextView commentCountView;
    private MpImageView userAvatarView;
    private CheckBox openCheckBox;
    private RecyclerView recyclerView;
    private FeedBean feedBean;
    /**
     * Optional; when null, toggling the open checkbox only writes AppSettings.commentOpen.
     */
    private CommentPanelListener commentSwitchListener;
    private CommentApi commentApi;
    /**
     * Only feedCommentRequest is cancelled before being replaced; the other handles are just
     * overwritten by each new request.
     */
    private ApiCall<SendCommentResult> commentRequest;
    private ApiCall<SendCommentResult> replyRequest;
    private ApiCall<String> likeRequest;
    private ApiCall<String> unlikeRequest;
    private ApiCall<String> feedCommentRequest;
    private SmallVideoCommentAdapter commentAdapter;
    private HeaderFooterAdapter wrappedAdapter;
    private BaseLinearLayoutManager layoutManager;
    private FeedSmallReplyCommentViewGroup replyCommentView;
    private FeedCommentStatisticsBean statisticsBean;
    /**
     * Both ids start empty; onCreateDialog calls dismiss when either is still empty after reading
     * the argument.
     */
    private String smid = "";
    private String ownerSuid = "";
    private CommentEditDialog inputDialog;
    private View inputLayout;
    /**
     * Assigned once in the constructor and used by onReply and by the input dialog for login
     * checks.
     */
    InstallChecker loginChecker;
    /**
     * Holds the report source that was current before show, so onDismiss can put it back.
     */
    private int deliverToken = 0;
    /**
     * Stays -1 until show assigns it; buildStatistics sends it as text, so an unset value reports
     * as "-1".
     */
    private int source = -1;

    public SmallVideoCommentDialog() {
        loginChecker = LoginGate.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why this happens in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyleeditext);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the sheet content at a fixed height and, as the last steps, wires data and
        // callbacks in an order the later calls depend on.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.mp_smallvideo_comment_fragment, null);
        // The content height is 80% of the screen; a 2000 px screen gives 1600 px, used for both
        // the layout height and the peek height.
        int maxHeight = (int) (DeviceUtils.getScreenHeight(getActivity()) * 0.80);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        dialog.setContentView(contentView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Back closes an expanded reply panel first; a later back dismisses the sheet.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && collapseIfExpanded();
            }
        });
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // The behavior belongs to the sheet container, the parent of the inflated view, not to the
        // content view itself.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // With the peek height equal to the content height, even the collapsed state shows the
        // whole panel.
        bottomSheetBehavior.setPeekHeight(maxHeight);
        // getArguments() is dereferenced directly, so the dialog must be created with arguments
        // that carry a serializable "FeedBean".
        feedBean = (FeedBean) getArguments().getSerializable("FeedBean");
        if (feedBean == null) {
            // dismiss() does not leave this method, so the setup below still runs even without a
            // feed.
            dismiss();
        }
        if (feedBean != null) {
            smid = feedBean.getSmid();
            ownerSuid = feedBean.getUser() != null ? feedBean.getUser().getSuid() : "";
        }

        // A feed with no user leaves ownerSuid empty and also leads to dismiss.
        if (StringUtils.isEmpty(smid) || StringUtils.isEmpty(ownerSuid)) {
            dismiss();
        }

        // The input dialog must exist before bindViews and setupCommentList, whose click handlers
        // and listener calls refer to it.
        inputDialog = new CommentEditDialog(getContext(), R.style.ListDialog);
        inputDialog.showComposer();
        inputDialog.setLoginChecker(loginChecker);
        // Order matters: bindViews sets recyclerView and normalRecyclerView, initRepository sets
        // commentApi for likes and sends, and loadFeedComments attaches the feed before
        // setupCommentList issues the first loadComments.
        bindViews(contentView);
        initRepository();
        loadFeedComments();
        setupCommentList();
        return dialog;
    }

    private void initRepository() {
        // All send, like, unlike and delete requests below go through this commentApi.
        commentApi = FeedCommentManager.getInstance().getCommentService();
    }


    /**
     * The adapter is wrapped in a HeaderFooterAdapter; updateCommentList sets its items on the
     * wrapper, not on commentAdapter.
     */
    private void setupCommentList() {
        commentAdapter = new SmallVideoCommentAdapter();
        commentAdapter.setFeedCommentContract(commentActionListener);
        wrappedAdapter = new HeaderFooterAdapter(commentAdapter);
        layoutManager = new BaseLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        // Reaching the bottom loads the next page with the same callback; pull refresh does
        // nothing here and is turned off in bindViews.
        normalRecyclerView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                FeedCommentManager.getInstance().loadComments(feedDataCallback);
            }

            @Override
            public void onPullRefresh() {

            }
        });
        normalRecyclerView.getSmartRefreshLayout().e(false);
        // First page load; its result arrives in feedDataCallback like every later page.
        FeedCommentManager.getInstance().loadComments(feedDataCallback);
        //输入框返回值回掉
        inputDialog.setListener(new CommentEditDialog.CommentEditListener() {
            @Override
            public void onSend(String content, String[] parms) {
                //未登录时不处理
                if (!LoginGate.getInstance().checkLogin(getContext())) {
                    return;
                }
                if (parms == null) {
                    FeedComment addCommentInfo = new FeedComment();
                    // Created time is in seconds, e.g. 1234567 ms becomes 1234; this value is the
                    // key sendComment later uses to find the local item again.
                    addCommentInfo.setCreated_at(System.currentTimeMillis() / 1000);
                    addCommentInfo.setContent(content);
                    CommentUser user = new CommentUser();
                    POUser loginUser = UserSession.getInstance().getCurrentUser();
                    // Without a current user the local item keeps an empty CommentUser and no
                    // suid.
                    if (loginUser != null) {
                        addCommentInfo.setSuid(loginUser.getSuid());
                        user.setNick(loginUser.getNick());
                        user.setSuid(loginUser.getSuid());
                        user.setAvatar(loginUser.getAvatar());
                    }
                    addCommentInfo.setFrom_user(user);
                    // Send status as used here: 1 is sending, 0 is sent (set on success), 2 is
                    // failed (set on error, and the only state onResend resends).
                    addCommentInfo.setSendStatus(1);
                    // The total goes up and the list shows the item before the request starts, so
                    // the comment appears at once with status 1.
                    FeedCommentManager.getInstance().addComment(addCommentInfo);
                    FeedCommentManager.getInstance().increaseTotal();
                    refreshCommentList();
                    scrollToTop();
                    sendComment(content, addCommentInfo.getCreated_at());
                } else {
                    // Replies are stored in the fully qualified common FeedCommentManager, the
                    // same one sendReply searches by created time when the answer comes back.
                    POUser loginUser = UserSession.getInstance().getCurrentUser();
                    if (loginUser != null) {
                        final ReplyFeedComment replyComment = new ReplyFeedComment();
                        long createAt = System.currentTimeMillis();
                        replyComment.setCreated_at(createAt / 1000);
                        CommentUser user = new CommentUser();
                        user.setNick(loginUser.getNick());
                        user.setSuid(loginUser.getSuid());
                        user.setAvatar(loginUser.getAvatar());
                        replyComment.setSuid(loginUser.getSuid());
                        replyComment.setFrom_user(user);
                        replyComment.setSendStatus(1);
                        com.yixia.comment.common.feed.comment.FeedCommentManager commentRepository = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance();
                        commentRepository.addComment(replyComment);
                        String toSuid = "";
                        if (parms != null) {
                            // Order of parms: comment id, parent id, target suid, target nick,
                            // original content, as built in onReply.
                            String commentId = parms[0];
                            String replyId = parms[1];
                            toSuid = parms[2];
                            String toNick = parms[3];
                            String toContent = parms[4];
                            replyComment.setExtraParams(parms);
                            CommentUser toUser = new CommentUser();
                            toUser.setNick(toNick);
                            toUser.setSuid(toSuid);
                            replyComment.setTo_user(toUser);
                            // The server receives the text built by CommentUtils.buildReplyText,
                            // while the local item keeps the raw input as its content.
                            String replyContent = CommentUtils.buildReplyText(content, toNick, toContent, false);
                            replyComment.setContent(content);
                            // The reply count and the total go up in sendReply on success.
                            sendReply(replyComment.getCreated_at(), commentId, replyId, toSuid, replyContent);
                        } else {
                            FeedComment feedComment = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().findCommentByCreatedAt(replyComment.getCreated_at());
                            if (feedComment != null) {
                                feedComment.setSendStatus(2);
                            }
                        }
                    } else {
                        // With no current user the reply is not added locally at all, only this
                        // toast is shown.
                        ToastUtils.showLongToast(getString(R.string.mpcommon_comment_send_error));
                    }
                }
            }

            @Override
            public void onShown() {
                inputLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDismissed() {
                inputLayout.setVisibility(View.VISIBLE);
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared by the first load, every next page and onRetry, so every load ends in a list rebuild
     * and a cleared loading indicator.
     */
    private SimpleApiCall<List<BaseItemData>> feedDataCallback = new SimpleApiCall<List<BaseItemData>>() {
        @Override
        public void onNext(List<BaseItemData> itemDatas) throws Exception {
            if (itemDatas != null && itemDatas.size() > 0) {
                // The manager marks the last page with a FeedCommentEndData item at the end;
                // seeing it turns off load-more so no further pages are requested.
                BaseItemData endData = itemDatas.get(itemDatas.size() - 1);
                if (endData instanceof FeedCommentEndData) {
                    normalRecyclerView.setEnableLoadMore(false);
                }
            }
            refreshCommentList();
            if (normalRecyclerView != null) {
                normalRecyclerView.setRefreshDataFinish();
                normalRecyclerView.setLoadMoreDataFinish();
            }
            // Each page result publishes the manager's total to other screens.
            publishCommentCount();
        }

        @Override
        public void onError(Throwable throwable) {
            // On error the indicators are still finished, otherwise the list would stay in its
            // loading state.
            refreshCommentList();
            if (normalRecyclerView != null) {
                normalRecyclerView.setRefreshDataFinish();
                normalRecyclerView.setLoadMoreDataFinish();
            }
        }

        @Override
        public void onCancel() {
            refreshCommentList();
        }
    };

    /**
     * Receives clicks from the adapter's items; each handler looks comments up in the manager by
     * id or by created time.
     */
    public CommentActionListener commentActionListener = new CommentActionListener() {

        @Override
        public void onCopyText(String content) {
            ToastUtils.showToast("帖子复制");
            CommentUtils.copyText(getContext(), content);
        }

        @Override
        public void onCommentClick(String scmtid) {
            // An empty id leaves nothing to look up, so the click is ignored.
            if (scmtid == null || TextUtils.isEmpty(scmtid)) {
                return;
            }

            FeedComment comment = FeedCommentManager.getInstance().findCommentById(scmtid);
            if (comment == null) {
                return;
            }
            if (replyCommentView != null) {
                String suid = "";
                if (feedBean != null && feedBean.getUser() != null) {
                    suid = feedBean.getUser().getSuid();
                }
                // Opens the reply panel for this top-level comment, passing the feed owner's suid.
                replyCommentView.showComment(comment, smid, false, suid);
            }
        }

        @Override
        public void onReply(int position) {
            try {
                // Position -101 opens a plain comment composer after a login check; any other
                // valid position opens a reply to that item.
                if (position == -101) {
                    if (loginChecker.checkLogin(getContext())) {
                        if (inputDialog != null) {
                            inputDialog.showAndFocus();
                        }
                    }
                } else if (position >= 0 && commentAdapter.getItemCount() > position) {
                    // The position is checked against commentAdapter, the unwrapped adapter, and
                    // the data is read from it as well.
                    BaseItemData data = commentAdapter.getItemData(position);
                    if (data instanceof FeedCommentItemData) {
                        if (loginChecker != null && loginChecker.checkLogin(getContext())) {
                            FeedCommentItemData itemData = (FeedCommentItemData) data;
                            //回复参数依次为：评论id、父评论id、被回复人suid、被回复人昵称、原评论内容
                            String scmtId = itemData.getScmtid();
                            // commentId is the same as scmtId, so parms[0] and parms[1] carry the
                            // same id into sendReply's scmtId and replyId.
                            String commentId = scmtId;
                            String toSuid = itemData.getSuid();
                            String toNick = itemData.getNick();
                            String parentContent = itemData.getContent();
                            String[] params = new String[]{scmtId, commentId, toSuid, toNick, parentContent};
                            if (inputDialog != null) {
                                // The hint shows the target's nick, e.g. "@Alice" for a nick of
                                // Alice.
                                inputDialog.setHintText("@" + toNick);
                                inputDialog.showWithMentions(params);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onUserClick(String suid) {
            CommentUtils.openUserInfo(getContext(), suid);
        }

        @Override
        public void onLike(final String scmtid) {
            if (!StringUtils.isEmpty(scmtid)) {
                FeedComment comment = FeedCommentManager.getInstance().findCommentById(scmtid);
                if (comment != null) {
                    comment.setLiked_count(comment.getLiked_count() + 1);
                    comment.setLiked(1);
                } else {
                    FeedChildComment reply = FeedCommentManager.getInstance().findChildCommentById(scmtid);
                    if (reply != null) {
                        reply.setLiked_count(reply.getLiked_count() + 1);
                        reply.setLiked(1);
                    }
                }
                // Redraws the new count at once, before the request below is sent.
                refreshCommentList();
                // Each like request runs to its end, so quick likes of different comments all
                // reach the server.
                likeRequest = commentApi.markComment(scmtid, 1);
                likeRequest.subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String result) throws Exception {
                        // Statistics get "0" for success and "1" for failure; the third argument
                        // is "1" for a like and "2" for an unlike.
                        DeliverStatistics.getInstance().reportCommentFavor(smid, "0", "1", scmtid, "2");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        DeliverStatistics.getInstance().reportCommentFavor(smid, "1", "1", scmtid, "2");
                    }
                });
            }
        }

        @Override
        public void onUnlike(final String scmtid) {
            if (!StringUtils.isEmpty(scmtid)) {
                FeedComment comment = FeedCommentManager.getInstance().findCommentById(scmtid);
                if (comment != null) {
                    comment.setLiked_count(comment.getLiked_count() - 1);
                    comment.setLiked(0);
                } else {
                    FeedChildComment reply = FeedCommentManager.getInstance().findChildCommentById(scmtid);
                    if (reply != null) {
                        reply.setLiked_count(reply.getLiked_count() - 1);
                        reply.setLiked(0);
                    }
                }
                refreshCommentList();
                unlikeRequest = commentApi.unmarkComment(scmtid, 2);
                unlikeRequest.subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String result) throws Exception {
                        DeliverStatistics.getInstance().reportCommentFavor(smid, "0", "2", scmtid, "2");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        DeliverStatistics.getInstance().reportCommentFavor(smid, "1", "2", scmtid, "2");
                    }
                });
            }
        }

        @Override
        public void onDelete(final String scmtid, final long postTime) {
            //只要有scmtid就走服务器删除这条路
            if (scmtid == null || TextUtils.isEmpty(scmtid)) {
                FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(postTime);
                //发送中的评论还没有scmtid，而postTime永远会有，这个时候就根据postTime找到这条评论直接删掉
                if (comment != null) {
                    deleteComment(comment);
                }
                return;
            }

            // Starting a new delete cancels the one still running, so at most one delete request
            // is in flight.
            if (feedCommentRequest != null) {
                feedCommentRequest.cancel();
            }
            feedCommentRequest = commentApi.deleteComment(scmtid, smid);
            feedCommentRequest.subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    // The comment is found again by postTime, since the id lookup could fail after
                    // removal or for a local-only item.
                    FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(postTime);
                    if (comment != null) {
                        // notifyCommentCount must run before deleteComment and before the event
                        // below, because it reads the child list and the feed's count before they
                        // change.
                        notifyCommentCount(comment);
                        deleteComment(comment);
                        FollowComment followComment = new FollowComment();
                        followComment.isAdd = false;
                        followComment.smid = smid;
                        followComment.commentId = comment.getScmt_id();
                        followComment.avatar = comment.getFrom_user() != null ? comment.getFrom_user().getAvatar() : "";
                        followComment.content = comment.getContent();
                        followComment.created_at = comment.getCreated_at();
                        followComment.nick = comment.getFrom_user() != null ? comment.getFrom_user().getNick() : "";
                        followComment.suid = comment.getFrom_user() != null ? comment.getFrom_user().getSuid() : "";
                        followComment.v = comment.getFrom_user() != null ? comment.getFrom_user().getV() : 0;
                        followComment.commentSendType = 1;
                        // This dialog is registered too, so its own onDataSynEvent receives this
                        // event and lowers feedBean's comment count by one.
                        EventBus.getDefault().post(followComment);
                        DeliverStatistics.getInstance().reportVideoComment(buildStatistics(1), "0", "2", comment.getContent());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // Shows the failure message; the comment stays in the list.
                    ToastUtils.showLongToast(throwable.getMessage());
                    FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(postTime);
                    if (comment != null) {
                        DeliverStatistics.getInstance().reportVideoComment(buildStatistics(1), "1", "2", comment.getContent());
                    }
                }
            });

        }

        @Override
        public void onResend(String id, long time) {
            if (LoginGate.getInstance().checkLogin(getContext())) {
                FeedComment comment = null;
                // An id is used when the comment has one; otherwise the created time is the key.
                if (id != null && !TextUtils.isEmpty(id)) {
                    comment = FeedCommentManager.getInstance().findCommentById(id);
                } else {
                    comment = FeedCommentManager.getInstance().findCommentByTime(time);
                }
                if (comment != null && comment.getSendStatus() == 2) {
                    comment.setSendStatus(1);
                    refreshCommentList();
                    sendComment(comment.getContent(), comment.getCreated_at());
                }
            }
        }

        @Override
        public void onRetry() {
            FeedCommentManager.getInstance().reset();
            FeedCommentManager.getInstance().loadComments(feedDataCallback);
        }
    };


    /**
     * Called from onCreateDialog; replyCommentView gets source as it stands at this moment.
     */
    public void bindViews(View contentView) {
        normalRecyclerView = (MpNormalRecyclerView) contentView.findViewById(R.id.mp_normal_recyclerview);
        openCheckBox = (CheckBox) contentView.findViewById(R.id.comment_open_box);
        userAvatarView = (MpImageView) contentView.findViewById(R.id.iv_send_comment_user);
        replyCommentView = (FeedSmallReplyCommentViewGroup) contentView.findViewById(R.id.mFeedReplyCommentViewGroup);
        replyCommentView.setSource(source);
        recyclerView = normalRecyclerView.getRecyclerView();
        normalRecyclerView.setEnablePullToRefresh(false);
        commentCountView = (TextView) contentView.findViewById(R.id.smallvideo_comment);
        inputLayout = contentView.findViewById(R.id.ll_input);
        // Tapping the input bar opens the comment composer; onShown hides this bar and onDismissed
        // shows it again.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog != null) {
                    inputDialog.showAndFocus();
                }
            }
        });
        // The avatar is only set for a logged-in user with a current user object; a null avatar is
        // turned into an empty Uri string.
        if (UserSession.getInstance().isLogin() && UserSession.getInstance().getCurrentUser() != null) {
            String avatar = UserSession.getInstance().getCurrentUser().getAvatar();
            PhotoUtils.setImage(userAvatarView, Uri.parse(StringUtils.isEmpty(avatar) ? "" : avatar));
            userAvatarView.setRoundBound();
        }
        contentView.findViewById(R.id.smallvideo_comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The checkbox mirrors the global AppSettings.commentOpen flag, and toggling it writes the
        // flag back before calling the listener.
        openCheckBox.setChecked(AppSettings.getInstance().commentOpen);
        openCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().commentOpen = isChecked;
                if (commentSwitchListener != null) {
                    if (isChecked) {
                        commentSwitchListener.show();
                    } else {
                        commentSwitchListener.hide();
                    }
                }
            }
        });
        replyCommentView.setPopGroupListener(new FeedReplyCommentViewGroup.PopGroupListener() {
            @Override
            public void onExpanded() {

            }

            // When the reply panel closes, the parent comment's child list is rebuilt from the
            // replies the panel holds, so the main list shows what was posted there.
            @Override
            public void onCollapsed() {
                //拿到所有的回复,并展示
                com.yixia.comment.common.feed.comment.FeedCommentManager commentRepository = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance();
                // The root id comes from the common manager, while the parent comment is looked up
                // in this package's manager.
                final String parentId = commentRepository.getRootCommentId();
                FeedComment comment = FeedCommentManager.getInstance().findCommentById(parentId);
                if (comment != null) {
                    List<FeedChildComment> childList = comment.getChild_list();
                    // The old child list is cleared, so only sent replies copied below remain.
                    childList.clear();
                    final List<FeedComment> replies = commentRepository.getComments();

                    if (replies != null && replies.size() > 0) {
                        // The reply count becomes the number of sent replies before the end
                        // marker, e.g. sent, sending, sent, end gives 2.
                        comment.setReplied_count(countSentReplies(replies));
                    }

                    for (FeedComment replyComment : replies) {
                        // Reaching the end-marker item removes it from the repository's list and
                        // returns at once, so the refresh below runs only when the loop finishes
                        // without one.
                        if (replyComment.isLastItem()) {
                            replies.remove(replyComment);
                            return;
                        } else if (replyComment.getSendStatus() == 0) {
                            FeedChildComment reply = new FeedChildComment();
                            final CommentUser to_user = replyComment.getTo_user();
                            final CommentUser from_user = replyComment.getFrom_user();

                            if (to_user != null) {
                                reply.setReply_id(to_user.getSuid());
                                reply.setTo_user(to_user);
                            }

                            if (from_user != null) {
                                reply.setFrom_user(from_user);
                            }
                            reply.setParent_id(parentId);
                            reply.setLiked(replyComment.getLiked());

                            // A reply to a nested reply (reply id different from parent id) gets a
                            // "from 回复 to: text" context line; a direct reply to the root gets an
                            // empty one.
                            if (!replyComment.getReply_id().equals(replyComment.getParent_id())) {
                                reply.setContent(replyComment.getContent());
                                reply.setCommentContext(replyComment.getFrom_user().getNick() + " 回复 " + replyComment.getTo_user().getNick() + ": " + replyComment.getContent());
                            } else {
                                reply.setContent(replyComment.getContent());
                                reply.setCommentContext("");
                            }

                            // This replaces the reply id set from to_user above with the reply's
                            // own reply id.
                            reply.setReply_id(replyComment.getReply_id());
                            reply.setScmt_id(replyComment.getScmt_id());
                            reply.setCreated_at(replyComment.getCreated_at());
                            childList.add(reply);
                        }
                    }
                    refreshCommentList();
                }
            }
        });
    }

    /**
     * Counts replies with send status 0 that come before the first end-marker item; sending and
     * failed replies are not counted.
     */
    private int countSentReplies(List<FeedComment> replies) {
        int sent = 0;
        for (FeedComment reply : replies) {
            if (reply.isLastItem()) {
                break;
            }
            if (reply.getSendStatus() == 0) {
                sent++;
            }
        }
        return sent;
    }

    public void setCommentSwitchListener(CommentPanelListener commentSwitchListener) {
        this.commentSwitchListener = commentSwitchListener;
    }


    /**
     * Smooth-scrolls to position 0 and snaps its top to the top of the list, so a newly sent
     * comment is in view.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            commentAdapter.getAdapterData();
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
            int pos = 0;
            linearSmoothScroller.setTargetPosition(pos);
            layoutManager.startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Binds the manager to this feed; it has to happen before the first loadComments in
     * setupCommentList.
     */
    private void loadFeedComments() {
        FeedCommentManager.attach(feedBean);
    }

    /**
     * 删除评论
     */
    private void deleteComment(FeedComment comment) {
        FeedCommentManager.getInstance().removeComment(comment);
        FeedCommentManager.getInstance().decreaseTotal();
        updateCommentList(false);
    }

    /**
     * Rebuilds all rows from the manager and rewrites the count label from totalCount; with
     * autoComment true, a list holding only a no-data item with status 2 opens the composer.
     */
    private void updateCommentList(boolean autoComment) {
        FeedCommentManager.getInstance();
        List<BaseItemData> list = FeedCommentManager.getInstance().buildItems();
        if (list.size() == 0 || list.size() == 1 && list.get(0) instanceof FeedCommentNoDataItemData) {
            if (list.size() > 0 && ((FeedCommentNoDataItemData) list.get(0)).status == 2 && inputDialog != null && autoComment) {
                inputDialog.showAndFocus();
            }
        }
        wrappedAdapter.setItems(list);
        if (commentCountView != null) {
            // A total of zero or less shows "0"; otherwise the formatted number is shown, falling
            // back to "0" if formatting gives an empty string.
            if (FeedCommentManager.getInstance().totalCount <= 0) {
                commentCountView.setText(getString(R.string.mpcommon_comment_counts_all, "0"));
            } else {
                String total = DeviceUtils.formatNum(FeedCommentManager.getInstance().totalCount + "");
                if (StringUtils.isNotEmpty(total)) {
                    commentCountView.setText(getString(R.string.mpcommon_comment_counts_all, total));
                } else {
                    commentCountView.setText(getString(R.string.mpcommon_comment_counts_all, "0"));
                }
            }

        }
    }

    /**
     * Used after every change that is not a delete, which lets an empty result open the composer.
     */
    private void refreshCommentList() {
        updateCommentList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        if (event instanceof FollowComment) {
            FollowComment comment = (FollowComment) event;
            updateCommentCount(comment);
        }
    }

    public void updateCommentCount(FollowComment followComment) {
        // Only events for this feed's smid count; the event's smid must not be null, as equals is
        // called on it.
        if (feedBean != null && followComment.smid.equals(feedBean.getSmid())) {
            if (followComment.isAdd) {
                // feedBean's count moves by one per event, while the label below shows the
                // manager's totalCount; a zero total shows the plain comment text, not "0".
                feedBean.setComments_count(feedBean.getComments_count() + 1);
            } else {
                feedBean.setComments_count(feedBean.getComments_count() - 1);
            }

            if (feedBean != null && commentCountView != null) {
                if (FeedCommentManager.getInstance().totalCount <= 0) {
                    commentCountView.setText(getString(R.string.mpcommon_comment_message));
                } else {
                    String total = DeviceUtils.formatNum(FeedCommentManager.getInstance().totalCount + "");
                    if (StringUtils.isNotEmpty(total)) {
                        commentCountView.setText(getString(R.string.mpcommon_comment_counts_all, total));
                    } else {
                        commentCountView.setText(getString(R.string.mpcommon_comment_message));
                    }
                }
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The sheet is already gone here, so an expanded reply panel is only collapsed and the
            // fragment is still removed; the first back press closes the panel (key listener in
            // onCreateDialog).
            collapseIfExpanded();
            super.dismiss();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        } finally {
            // The finally block resets showing and restores the saved report source even if
            // dismissing or unregistering throws.
            showing = false;
            ReportDispatcher.getInstance().setCurrentSource(deliverToken);
        }
    }

    /**
     * Returns true only when the reply panel was expanded and has just been collapsed; the key
     * listener uses this to consume the back press.
     */
    public boolean collapseIfExpanded() {
        if (replyCommentView != null && replyCommentView.getPanelState() != null) {
            SlidingUpPanelLayout.PanelState state = replyCommentView.getPanelState();
            if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
                replyCommentView.collapsePanel();
                return true;
            }
        }
        return false;
    }

    /**
     * Set in show and cleared in onDismiss; isShowing reports it.
     */
    boolean showing = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            showing = true;
            // The previous report source is saved before setCurrentSource below overwrites it, so
            // onDismiss can restore it.
            deliverToken = ReportDispatcher.getInstance().getCurrentSource();
            source = ReportSource.SMALL_VIDEO_COMMENT;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ReportDispatcher.getInstance().setCurrentSource(ReportSource.SMALL_VIDEO_COMMENT);
        } catch (Exception e) {

        }
    }


    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Top-level comments go through createReply with "0" in the third and fifth arguments; the
     * server's id and content replace the local ones on success.
     */
    public void sendComment(final String content, final long postTime) {
        // Earlier sends are not cancelled, so each comment still receives its own callbacks.
        // Posts a top-level comment, keyed back to the local item by postTime.
        commentRequest = commentApi.createReply(smid, ownerSuid, "0", content, "0");
        commentRequest.subscribe(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onNext(SendCommentResult commentResult) throws Exception {
                // A successful send may also offer the notification permission dialog (see
                // showNotificationPermissionTip).
                showNotificationPermissionTip();
                FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(postTime);

                if (comment != null) {
                    comment.setSendStatus(0);
                    comment.setScmt_id(commentResult.getScmt_id());
                    comment.setContent(commentResult.getContent());
                    refreshCommentList();
                    FollowComment followComment = new FollowComment();
                    followComment.isAdd = true;
                    followComment.commentId = comment.getScmt_id();
                    followComment.smid = smid;
                    followComment.avatar = comment.getFrom_user() != null ? comment.getFrom_user().getAvatar() : "";
                    followComment.content = comment.getContent();
                    followComment.created_at = comment.getCreated_at();
                    followComment.nick = comment.getFrom_user() != null ? comment.getFrom_user().getNick() : "";
                    followComment.suid = comment.getFrom_user() != null ? comment.getFrom_user().getSuid() : "";
                    followComment.v = comment.getFrom_user() != null ? comment.getFrom_user().getV() : 0;
                    followComment.commentSendType = 1;
                    EventBus.getDefault().post(followComment);
                    // After the event, the manager's total is published; it was already raised
                    // when the comment was added in onSend.
                    publishCommentCountAfterSend();
                    DeliverStatistics.getInstance().reportVideoComment(buildStatistics(1), "0", "1", content);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                DeliverStatistics.getInstance().reportVideoComment(buildStatistics(1), "1", "1", content);
                // For these two statuses the server message is shown as a long toast; the check at
                // the end still shows any ApiException message as a short toast.
                if (throwable instanceof ApiException) {
                    int status = ((ApiException) throwable).getStatus();
                    if (status == 340009 || status == 340010) {
                        String msg = ((ApiException) throwable).getMsg();
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showLongToast(msg);
                        }
                    }
                }

                // The local item is marked failed (2), which is the state onResend accepts.
                FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(postTime);
                if (comment != null) {
                    comment.setSendStatus(2);
                    refreshCommentList();
                }
                if (throwable != null
                        && throwable instanceof ApiException
                        && StringUtils.isNotEmpty(((ApiException) throwable).getMsg())) {
                    ToastUtils.showToast(((ApiException) throwable).getMsg());
                }
            }
        });
    }

    /**
     * Replies go through createComment with the parent and reply ids; on success the local item
     * gets its server id, both ids and a raised total.
     */
    public void sendReply(
            final long postTime,
            final String scmtId,
            final String replyId,
            final String toSuid,
            final String content) {
        replyRequest = commentApi.createComment(smid, scmtId, replyId, toSuid, content);
        replyRequest.subscribe(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onNext(SendCommentResult commentResult) throws Exception {
                showNotificationPermissionTip();
                // The local reply is found by created time in the common manager where onSend
                // stored it.
                FeedComment comment = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().findCommentByCreatedAt(postTime);
                if (comment != null) {
                    comment.setSendStatus(0);
                    comment.setScmt_id(commentResult.getScmt_id());
                    comment.setContent(commentResult.getContent());
                    comment.setParent_id(scmtId);
                    comment.setReply_id(replyId);
                    FeedCommentManager.getInstance().increaseTotal();
                }

                // The parent is looked up in this package's manager; if either lookup fails the
                // list is only rebuilt, without touching any child list.
                FeedComment father = FeedCommentManager.getInstance().findCommentById(scmtId);
                if (comment == null || father == null) {
                    refreshCommentList();
                    return;
                }
                List<FeedChildComment> childList = father.getChild_list();

                // One reply more under the parent: the reply panel's list may hold another
                // comment's thread, or only the pages it loaded.
                father.setReplied_count(father.getReplied_count() + 1);

                FeedChildComment newReply = new FeedChildComment();
                newReply.setScmt_id(comment.getScmt_id());
                newReply.setParent_id(comment.getParent_id());
                newReply.setReply_id(replyId);
                newReply.setContent(commentResult.getContent());
                newReply.setCreated_at(comment.getCreated_at());
                newReply.setLiked(comment.getLiked());
                newReply.setLiked_count(comment.getLiked_count());
                newReply.setFrom_user(comment.getFrom_user());
                newReply.setTo_user(comment.getTo_user());
                // The new reply goes to index 0 of the parent's child list, so it shows first
                // under the parent.
                childList.add(0, newReply);

                publishCommentCountAfterSend();
                refreshCommentList();
                DeliverStatistics.getInstance().reportVideoComment(buildStatistics(2), "0", "1", commentResult.getContent());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                DeliverStatistics.getInstance().reportVideoComment(buildStatistics(2), "1", "1", content);
                FeedComment comment = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().findCommentByCreatedAt(postTime);
                if (comment != null) {
                    comment.setSendStatus(2);
                    refreshCommentList();
                }
                if (throwable != null
                        && throwable instanceof ApiException
                        && StringUtils.isNotEmpty(((ApiException) throwable).getMsg())) {
                    ToastUtils.showToast(((ApiException) throwable).getMsg());
                }
            }
        });
    }

    /**
     * Reuses a single bean and overwrites its fields on each call; module is "1" for comments and
     * deletes and "2" for replies.
     */
    private FeedCommentStatisticsBean buildStatistics(int from) {
        if (statisticsBean == null) {
            statisticsBean = new FeedCommentStatisticsBean();
        }
        if (feedBean != null) {
            statisticsBean.impressionId = feedBean.getImpression_id();
            statisticsBean.module = from + "";
            statisticsBean.smid = feedBean.getSmid();
            statisticsBean.source = source + "";
        } else {
            statisticsBean.source = "-2";
        }
        return statisticsBean;
    }

    /**
     * Called before deleteComment: with a feed count of 10 and 3 children the posted count is 10 -
     * 1 - 3 = 6, and the total becomes 10 - 3 = 7, which deleteComment then lowers to 6; feedBean
     * must not be null.
     */
    private void notifyCommentCount(FeedComment comment) {

        FollowCommentCount count = new FollowCommentCount();
        long childCount = 0;
        if (comment.getChild_list() != null) {
            childCount = comment.getChild_list().size();
        }
        count.commentCount = feedBean.getComments_count() - 1 - childCount;
        count.smid = smid;
        // A negative result leaves the manager's total unchanged, but the event is still posted
        // with that value.
        if (count.commentCount >= 0) {
            FeedCommentManager.getInstance().totalCount = (int) (feedBean.getComments_count() - childCount);
        }
        EventBus.getDefault().post(count);
    }

    /**
     * Posts the manager's total after a page has loaded; publishCommentCountAfterSend posts the
     * same value after a successful send.
     */
    private void publishCommentCount() {
        FollowCommentCount count = new FollowCommentCount();
        count.commentCount = FeedCommentManager.getInstance().getTotalCount();
        count.smid = smid;
        EventBus.getDefault().post(count);
    }

    private void publishCommentCountAfterSend() {
        FollowCommentCount count = new FollowCommentCount();
        count.commentCount = FeedCommentManager.getInstance().getTotalCount();
        count.smid = smid;
        EventBus.getDefault().post(count);
    }

    /**
     * Shows the notification dialog at most 3 times and at most once per 24 hours, and never when
     * notifications are enabled: with a count of 2 and a last showing 25 hours ago it shows and
     * stores a count of 3, after which it never shows again.
     */
    private void showNotificationPermissionTip() {
        if (NotificationUtils.isNotificationEnabled(getContext())) {
            return;
        }
        final int showCount = AppPreferences.getInt("notification_permission_show_count", 0);
        if (showCount >= 3) {
            return;
        }
        long past = AppPreferences.getLong("notification_permission_show_time", 0);
        long current = System.currentTimeMillis();
        if (DateUtil.isOver24Hour(past, current)) {
            NotificationPermissionDialog dialog = new NotificationPermissionDialog(getContext());
            if (!dialog.isShowing()) {
                dialog.showCentered();
            }
            // Count and time are written whenever the 24-hour check passes, even if the dialog was
            // already showing.
            AppPreferences.putInt("notification_permission_show_count", showCount + 1);
            AppPreferences.putLong("notification_permission_show_time", System.currentTimeMillis());
        }
    }
}
