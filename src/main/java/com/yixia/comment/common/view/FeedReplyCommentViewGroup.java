/*
 * Shows the replies under one comment in a sliding panel and lets the user post, resend, delete,
 * like and unlike replies. showComment restarts the shared FeedCommentManager for the chosen
 * comment, expands the panel and pages replies through commentsCallback. Each change is applied to
 * the manager's comments first, then drawn by passing a rebuilt item list to refreshList. A new
 * reply is added locally with send status 1, sent by sendReply, and found by its creation second
 * until the server returns an id. pendingSends tracks sends in flight so that collapsing the panel
 * can mark them failed. adapter and inputPanel must be assigned before initViews, which wires the
 * views, the input and paging.
 */
package com.yixia.comment.common.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.ReplyFeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FollowCommentCount;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.comment.common.CommentUtils;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.feed.comment.FeedCommentManager;
import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.common.listener.CommentDetailListener;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpcomments.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout.PanelState;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedReplyCommentViewGroup extends FrameLayout implements SlidingUpPanelLayout.PanelShowListener {
    /**
     * Receives every item list drawn by refreshList; initViews attaches it to the RecyclerView, so
     * it must be set before that call.
     */
    public HeaderFooterAdapter adapter;
    /**
     * Gets onHidden when the input dialog is shown and onDismissed when it is dismissed.
     */
    public FeedReplyCommentViewGroup.DialogListener dialogListener;

    public void setDialogListener(FeedReplyCommentViewGroup.DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    /**
     * resetInput sets this and replyScmtId to empty strings each time showComment runs.
     */
    public String replyText;

    public String replyScmtId;

    /**
     * buildStatistics writes this value into the statistics bean as a string.
     */
    public int source;
    public SlidingUpPanelLayout slidingPanel;

    private MpNormalRecyclerView refreshRecycler;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * onReply reads row data from this adapter while refreshList writes to adapter; onReply checks
     * the position against this adapter's item count before reading.
     */
    public BaseItemAdapter itemAdapter;
    private ImageView closeButton;
    private FeedReplyCommentViewGroup.PopGroupListener popGroupListener;
    private CommentApi commentApi;
    private TextView commentInput;
    public View inputBar;
    /**
     * The reply editor; bindInputPanel calls it without a null check, so it must be set before
     * initViews, while the other uses check for null.
     */
    public CommentEditDialog inputPanel;
    /**
     * The root comment whose replies are shown; its scmt id becomes the root id of new replies,
     * and its replied_count changes after successful sends and deletes.
     */
    private FeedComment currentComment;
    private FeedCommentStatisticsBean statisticsBean;
    /**
     * The scmt id passed to showComment; it is the source for create and delete calls and the smid
     * in statistics and count events.
     */
    private String sourceId;
    /**
     * Only the latest call of each kind is kept here; deleteCall is cancelled before a new delete,
     * while the other fields are simply overwritten.
     */
    private ApiCall<SendCommentResult> sendCall;
    private ApiCall<String> deleteCall;
    private ApiCall<String> likeCall;
    private ApiCall<String> unlikeCall;
    private MpImageView avatarView;
    InstallChecker loginChecker;
    /**
     * Creates commentApi; collapsedCallBack cancels every call it made.
     */
    private ApiService callManager;
    /**
     * created_at values, in seconds, of replies whose send is in flight; sendReply adds one entry
     * per send and removes one when that send finishes.
     */
    private final List<Long> pendingSends = new ArrayList<Long>();

    public FeedReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        // Each constructor takes the login gate, so clicks can check login before any view is
        // bound.
        loginChecker = LoginGate.getInstance();
    }

    public FeedReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loginChecker = LoginGate.getInstance();
    }

    public FeedReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loginChecker = LoginGate.getInstance();
    }

    /**
     * Removes the comment from the shared manager and redraws from the rebuilt list; it makes no
     * server call.
     */
    private void deleteComment(FeedComment comment) {
        FeedCommentManager.getInstance().removeComment(comment);
        List items = FeedCommentManager.getInstance().buildItemList();
        refreshList(items);
    }


    /**
     * Finds child views by id, so it must run after the layout is inflated and after adapter and
     * inputPanel are set.
     */
    public void initViews() {
        callManager = ApiFactory.create();
        refreshRecycler = (MpNormalRecyclerView) this.findViewById(R.id.mp_normal_recyclerview);
        commentApi = callManager.create(CommentApi.class);
        recyclerView = refreshRecycler.getRecyclerView();
        slidingPanel = (SlidingUpPanelLayout) this.findViewById(R.id.mSlidingUpPanelLayout);
        avatarView = (MpImageView) this.findViewById(R.id.iv_send_comment_user);
        inputBar = this.findViewById(R.id.ll_input);
        closeButton = (ImageView) this.findViewById(R.id.detail_comment_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(PanelState.COLLAPSED);
            }
        });
        slidingPanel.setPanelShowListener(this);
        commentInput = (TextView) findViewById(R.id.tv_comment_input);
        commentInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input bar replies to the root comment itself: the extras hold its
                // scmt id as both root and target, so sendReply later reports module 1, and the
                // nick and content slots stay empty.
                if (loginChecker != null && currentComment != null) {
                    CommentUser user = currentComment.getFrom_user();
                    String suid = user != null ? user.getSuid() : "";
                    String[] params = new String[]{currentComment.getScmt_id(), currentComment.getScmt_id(), suid, "", ""};
                    if (inputPanel != null) {
                        // The hint falls back to the default title when the user or the nick is
                        // missing; otherwise it becomes @nick.
                        String hintString = getContext().getString(R.string.mpcommon_comment_title);
                        if (user != null) {
                            String nick = user.getNick();
                            if (!StringUtils.isEmpty(nick)) {
                                hintString = "@" + nick;
                            }
                        }

                        inputPanel.setHintText(hintString);
                        inputPanel.showWithMentions(params);
                    }
                }

            }
        });
        layoutManager = new BaseLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; further pages arrive only through onLoadNextPage below.
        refreshRecycler.setEnablePullToRefresh(false);
        refreshRecycler.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                loadComments();
            }

            @Override
            public void onPullRefresh() {
            }
        });
        recyclerView.setAdapter(this.adapter);
        bindInputPanel();
        POUser user = UserSession.getInstance().getCurrentUser();
        if (user != null) {
            String avatar = user.getAvatar();
            if (avatar == null) {
                avatar = "";
            }

            // The current user's avatar is drawn 30dp square, converted to pixels; a null avatar
            // is parsed as an empty string.
            PhotoUtils.setImage(avatarView, Uri.parse(avatar), DeviceUtils.dipToPX(this.getContext(), 30.0F), DeviceUtils.dipToPX(this.getContext(), 30.0F));
        }
    }

    private void bindInputPanel() {
        inputPanel.setLoginChecker(loginChecker);
        inputPanel.setListener(new CommentEditDialog.CommentEditListener() {
            @Override
            public void onDismissed() {
                inputPanel.dismiss();
                if (dialogListener != null) {
                    dialogListener.onDismissed();
                }

            }

            @Override
            public void onShown() {
                // A shown editor is reported to dialogListener as onHidden.
                if (dialogListener != null) {
                    dialogListener.onHidden();
                }

            }

            @Override
            public void onSend(String content, String[] extras) {
                // If checkLogin returns false, nothing here runs and no reply is created.
                if (LoginGate.getInstance().checkLogin(getContext())) {
                    POUser user = UserSession.getInstance().getCurrentUser();
                    if (user != null) {
                        ReplyFeedComment comment = new ReplyFeedComment();
                        // created_at is kept in whole seconds and later serves as the local key:
                        // 5,250 ms gives 5, so two sends in the same second share a key.
                        long createdAt = System.currentTimeMillis();
                        comment.setCreated_at(createdAt / 1000L);
                        CommentUser fromUser = new CommentUser();
                        fromUser.setNick(user.getNick());
                        fromUser.setSuid(user.getSuid());
                        fromUser.setAvatar(user.getAvatar());
                        fromUser.setV(user.getV());
                        comment.setSuid(user.getSuid());
                        comment.setFrom_user(fromUser);
                        // Status 1 marks the reply as in flight; sendReply's callbacks set it to 0
                        // on success or 2 on failure.
                        comment.setSendStatus(1);
                        com.yixia.comment.common.feed.comment.FeedCommentManager manager = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance();
                        // The reply is added before extras are checked, so it exists in the
                        // manager in both branches.
                        manager.addComment(comment);
                        // extras must hold at least five entries in the order root id, target id,
                        // target suid, target nick and target content, as built by the input-bar
                        // click and onReply.
                        if (extras != null) {
                            String rootScmtId = extras[0];
                            String scmtId = extras[1];
                            String suid = extras[2];
                            String nick = extras[3];
                            String content1 = extras[4];
                            // Saving the extras on the reply lets onResend send the same reply
                            // again.
                            comment.setExtraParams(extras);
                            CommentUser toUser = new CommentUser();
                            toUser.setNick(nick);
                            toUser.setSuid(suid);
                            comment.setTo_user(toUser);
                            comment.setParent_id(rootScmtId);
                            comment.setReply_id(scmtId);
                            comment.setContent(content);
                            List items = manager.buildItemList();
                            refreshList(items);
                            recyclerView.smoothScrollToPosition(0);
                            sendReply(comment.getCreated_at(), rootScmtId, scmtId, suid, content);
                        } else {
                            // Without extras the reply has no target, so it is marked failed (2)
                            // at once; with no saved extras, onResend will not resend it.
                            FeedComment targetComment = FeedCommentManager.getInstance().findCommentByCreatedAt(comment.getCreated_at());
                            if (targetComment != null) {
                                targetComment.setSendStatus(2);
                                refreshList(FeedCommentManager.getInstance().buildItemList());
                            }
                        }
                    } else {
                        // There is no current user although the login check passed, so a long
                        // toast is shown and no reply is made.
                        ToastUtils.showLongToast("评论发送失败");
                    }
                }
            }
        });
    }

    public void setStatisticsBean(FeedCommentStatisticsBean statisticsBean) {
        this.statisticsBean = statisticsBean;
    }

    public void setPopGroupListener(FeedReplyCommentViewGroup.PopGroupListener popGroupListener) {
        this.popGroupListener = popGroupListener;
    }

    /**
     * Only a collapsed or anchored panel is expanded and loaded; if the panel is already expanded,
     * the manager is still restarted for the new comment but the list is neither rebuilt nor
     * loaded here.
     */
    public void showComment(FeedComment feedComment, String scmtId, boolean fromVideo, String replyFilter) {
        if (refreshRecycler != null) {
            // Load more is turned on again because commentsCallback turns it off when an earlier
            // list reached its end item.
            refreshRecycler.setEnableLoadMore(true);
        }

        // resetInput runs before currentComment changes, so the default title is shown first and
        // is replaced below when the root author has a nick.
        resetInput();
        sourceId = scmtId;
        currentComment = feedComment;
        FeedCommentManager.start(feedComment, scmtId, replyFilter);
        if (slidingPanel != null) {
            com.yixia.base.utils.Logger.e("doubel", "state == " + slidingPanel.getPanelState());
            if (slidingPanel.getPanelState() == PanelState.COLLAPSED || slidingPanel.getPanelState() == PanelState.ANCHORED) {
                com.yixia.base.utils.Logger.e("doubel", "展开 state == " + slidingPanel.getPanelState());
                slidingPanel.setPanelState(PanelState.EXPANDED);
                String nick;
                if (currentComment != null) {
                    CommentUser user = currentComment.getFrom_user();
                    if (user != null) {
                        nick = user.getNick();
                        // With a nick, the bar shows the reply prefix plus @nick and the editor
                        // hint becomes @nick; a null author leaves the texts set by resetInput.
                        if (nick != null && !TextUtils.isEmpty(nick)) {
                            commentInput.setText("回复@" + nick);
                            if (inputPanel != null) {
                                inputPanel.setHintText("@" + nick);
                            }
                        } else if (inputPanel != null) {
                            inputPanel.setHintText(getContext().getString(R.string.mpcommon_comment_title));
                        }
                    }
                }
                // The list is drawn from whatever the restarted manager holds, and then the first
                // page is requested.
                refreshList(FeedCommentManager.getInstance().buildItemList());
                loadComments();
            }

        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void hidePanel() {
        // Unlike collapsePanel, this is a no-op before initViews.
        if (slidingPanel != null && slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
    }

    @Override
    public void expandedCallBack() {
        Log.e("coll", "expandedCallBack");
        // Forwards the panel's expanded event to the pop listener.
        if (popGroupListener != null) {
            popGroupListener.onExpanded();
        }
    }

    private void resetInput() {
        replyScmtId = "";
        replyText = "";
        if (commentInput != null) {
            commentInput.setText(getContext().getString(R.string.mpcommon_comment_title));
        }
        if (inputPanel != null) {
            inputPanel.setHintText(getContext().getString(R.string.mpcommon_comment_title));
        }

    }

    /**
     * Shared by every page load and by onRetry, so each result replaces the whole list.
     */
    private SimpleApiCall<List<BaseItemData>> commentsCallback = new SimpleApiCall<List<BaseItemData>>() {
        @Override
        public void onStart() {
            // Draws the manager's current items as soon as the request starts.
            List items = FeedCommentManager.getInstance().buildItemList();
            refreshList(items);
        }

        @Override
        public void onNext(List<BaseItemData> itemDatas) throws Exception {
            if (itemDatas != null && itemDatas.size() > 0) {
                // An end marker as the last item stops paging: a page ending in reply, reply, end
                // disables load more until the next showComment.
                if (itemDatas.get(itemDatas.size() - 1) instanceof FeedCommentEndData) {
                    refreshRecycler.setEnableLoadMore(false);
                }
            }
            // The received items replace the adapter's items directly, not a list rebuilt from the
            // manager.
            refreshList(itemDatas);
            if (refreshRecycler != null) {
                refreshRecycler.setRefreshDataFinish();
                refreshRecycler.setLoadMoreDataFinish();
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the manager's list is drawn again and both loading indicators are
            // stopped, so the view does not stay busy.
            List items = FeedCommentManager.getInstance().buildItemList();
            refreshList(items);
            if (refreshRecycler != null) {
                refreshRecycler.setRefreshDataFinish();
                refreshRecycler.setLoadMoreDataFinish();
            }
        }
    };

    /**
     * Row and panel events for the reply list.
     */
    public CommentDetailListener commentListener = new CommentDetailListener() {
        @Override
        public void onReply(int position) {
            final BaseItemData data;
            // -101 opens the editor focused on the root comment after a login check; any other
            // position must be a valid reply row.
            if (position == -101) {
                if (loginChecker.checkLogin(getContext())) {
                    if (currentComment != null && currentComment.getFrom_user() != null && inputPanel != null) {
                        inputPanel.showAndFocus();
                    }
                }
            } else if (position >= 0 && itemAdapter.getItemCount() > position && (data = itemAdapter.getItemData(position)) instanceof FeedReplyCommentItemData) {
                if (loginChecker != null) {
                    if (loginChecker.checkLogin(getContext())) {
                        // Looks up by server id first, then by creation second for a local reply
                        // whose id is not yet set.
                        FeedComment feedComment = FeedCommentManager.getInstance().findCommentByScmtId(((FeedCommentItemData) data).getScmtid());
                        if (feedComment == null) {
                            feedComment = FeedCommentManager.getInstance().findCommentByCreatedAt(((FeedCommentItemData) data).getCreateTime());
                        }
                        if (feedComment != null && currentComment != null) {
                            CommentUser user = feedComment.getFrom_user();
                            String suid = user != null ? user.getSuid() : "";
                            String nick = user != null ? user.getNick() : "";
                            // The extras follow the order that onSend reads: root comment id,
                            // tapped reply id, its author's suid and nick, then its text; root and
                            // target differ, so statistics use module 2.
                            String[] params = new String[]{currentComment.getScmt_id(), feedComment.getScmt_id(), suid, nick, ((FeedReplyCommentItemData) data).getContent()};
                            if (inputPanel != null) {
                                inputPanel.setHintText("@" + nick);
                                inputPanel.showWithMentions(params);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onDelete(final String scmtId, final long createdAt) {
            // A reply with no scmt id has not received one from sendReply, so the else branch
            // removes it from the manager without a server call.
            if (scmtId != null && !TextUtils.isEmpty(scmtId)) {
                // At most one delete is in flight, because the previous call is cancelled first.
                if (deleteCall != null) {
                    deleteCall.cancel();
                }

                deleteCall = commentApi.deleteReply(scmtId, sourceId);
                deleteCall.subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String s) throws Exception {
                        // The row is found by createdAt, not scmtId, matching how local replies
                        // are keyed.
                        FeedComment feedComment = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                        if (feedComment != null) {
                            // On success the root's replied_count and the global total each drop
                            // by one before the row is removed; module is 1 when the deleted id
                            // equals sourceId, otherwise 2.
                            int replied_count = currentComment.getReplied_count();
                            currentComment.setReplied_count(replied_count - 1);
                            decrementCommentCount();
                            deleteComment(feedComment);
                            DeliverStatistics.getInstance().reportVideoComment(buildStatistics(sourceId.equals(scmtId) ? 1 : 2), "0", "2", feedComment.getContent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the reply stays in the list, the error message is shown, and
                        // result 1 is reported with the stored bean.
                        ToastUtils.showLongToast(e.getMessage());
                        FeedComment feedComment = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                        if (feedComment != null) {
                            DeliverStatistics.getInstance().reportVideoComment(statisticsBean, "1", "2", feedComment.getContent());
                        }
                    }
                });
            } else {
                FeedComment feedComment = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                if (feedComment != null) {
                    deleteComment(feedComment);
                }
            }
        }


        @Override
        public void onCopyText(String text) {
            // Shows the copied toast, then copies the text through CommentUtils.
            ToastUtils.showToast(getContext().getString(R.string.mpcommon_comment_copy));
            CommentUtils.copyText(getContext(), text);
        }

        @Override
        public void onUserClick(String suid) {
            CommentUtils.openUserInfo(getContext(), suid);
        }

        @Override
        public void onUnlike(final String scmtId) {
            // The root comment is used when the id is not among the manager's replies; the count
            // changes and is drawn before the server call, so a count of 3 shows 2 at once.
            FeedComment feedComment = FeedCommentManager.getInstance().findCommentByScmtId(scmtId);
            if (feedComment == null && currentComment != null && currentComment.getScmt_id().equals(scmtId)) {
                feedComment = currentComment;
            }
            if (feedComment != null) {
                feedComment.setLiked_count(feedComment.getLiked_count() - 1);
                feedComment.setLiked(0);
            }
            List items = FeedCommentManager.getInstance().buildItemList();
            refreshList(items);
            // unmarkComment is called with 2 and markComment with 1; the action reported to
            // statistics matches them as "2" and "1".
            unlikeCall = commentApi.unmarkComment(scmtId, 2);
            unlikeCall.subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    // Result "0" is reported on success and "1" on error, in both onLike and
                    // onUnlike.
                    DeliverStatistics.getInstance().reportCommentFavor(sourceId, "0", "2", scmtId, "2");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    DeliverStatistics.getInstance().reportCommentFavor(sourceId, "1", "2", scmtId, "2");
                }
            });
        }

        @Override
        public void onLike(final String scmtId) {
            // Mirrors onUnlike: the count goes up by one, liked is set to 1, the list is redrawn,
            // and then the request is made.
            FeedComment feedComment = FeedCommentManager.getInstance().findCommentByScmtId(scmtId);
            if (feedComment == null && currentComment != null && currentComment.getScmt_id().equals(scmtId)) {
                feedComment = currentComment;
            }
            if (feedComment != null) {
                feedComment.setLiked_count(feedComment.getLiked_count() + 1);
                feedComment.setLiked(1);
            }
            List items = FeedCommentManager.getInstance().buildItemList();
            refreshList(items);
            likeCall = commentApi.markComment(scmtId, 1);
            likeCall.subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    DeliverStatistics.getInstance().reportCommentFavor(sourceId, "0", "1", scmtId, "2");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    DeliverStatistics.getInstance().reportCommentFavor(sourceId, "1", "1", scmtId, "2");
                }
            });
        }

        @Override
        public void onRetry() {
            // Resets the manager, then loads through commentsCallback, whose onStart redraws
            // before the request.
            FeedCommentManager.getInstance().reset();
            FeedCommentManager.getInstance().loadComments(commentsCallback);
        }

        @Override
        public void onCommentClick(String feedCommentItemData) {
        }

        @Override
        public void onResend(String tempId, long createAt) {
            // tempId is tried as a scmt id first; when it is empty the reply has no server id, so
            // its creation second is used.
            if (LoginGate.getInstance().checkLogin(getContext())) {
                FeedComment targetComment;
                if (tempId != null && !TextUtils.isEmpty(tempId)) {
                    targetComment = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().findCommentByScmtId(tempId);
                } else {
                    targetComment = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().findCommentByCreatedAt(createAt);
                }

                // Only a ReplyFeedComment with status 2 and saved extras is resent; it goes back to
                // status 1 first so the row shows it as sending again.
                if (targetComment != null && targetComment instanceof ReplyFeedComment && targetComment.getSendStatus() == 2 && ((ReplyFeedComment) targetComment).getExtraParams() != null) {
                    targetComment.setSendStatus(1);
                    refreshList(com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance().buildItemList());
                    ReplyFeedComment reply = (ReplyFeedComment) targetComment;
                    String[] extras = reply.getExtraParams();
                    String rootScmtId = extras[0];
                    String scmtId = extras[1];
                    String suid = extras[2];
                    // Resends with the saved root id, target id and suid but with the reply's
                    // current content; sendReply tracks it in pendingSends again.
                    sendReply(targetComment.getCreated_at(), rootScmtId, scmtId, suid, targetComment.getContent());
                }
            }
        }
    };

    private void refreshList(List<BaseItemData> items) {
        // Each redraw in this class passes through here, and the adapter gets the whole list in
        // place of its items.
        this.adapter.setItems(items);
        com.yixia.comment.common.feed.comment.FeedCommentManager manager = com.yixia.comment.common.feed.comment.FeedCommentManager.getInstance();
        manager.isHasMoreAfter();
        manager.isHasMore();
    }

    @Override
    public void collapsedCallBack() {
        // Collapsing cancels every call made through callManager, sends in flight included; each
        // reply still in pendingSends is then marked failed (2) and the list is cleared, so
        // onResend can send them again. For example, pending sends at seconds 5 and 9 both become
        // status 2 in one redraw.
        if (callManager != null) {
            callManager.cancelAll();
        }
        if (!pendingSends.isEmpty()) {
            for (Long createdAt : pendingSends) {
                FeedComment pending = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                if (pending != null) {
                    pending.setSendStatus(2);
                }
            }
            pendingSends.clear();
            refreshList(FeedCommentManager.getInstance().buildItemList());
        }

        Log.e("coll", "collapsedCallBack");
        if (popGroupListener != null) {
            popGroupListener.onCollapsed();
        }
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {
        // Null before initViews has run.
        return slidingPanel != null ? slidingPanel.getPanelState() : null;
    }

    public void collapsePanel() {
        // Unlike hidePanel, this does not check slidingPanel for null, so initViews must run
        // first.
        if (slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }

    }

    /**
     * Sends run side by side; sendCall holds the latest one. Callbacks find the
     * local reply by createdAt in seconds, because it has no server id until onNext.
     */
    public void sendReply(final long createdAt, final String rootScmtId, final String scmtId, final String suid, final String content) {
        // Added before the call so that collapsedCallBack can mark the reply failed if the panel
        // closes first.
        pendingSends.add(createdAt);
        sendCall = commentApi.createComment(sourceId, rootScmtId, scmtId, suid, content);
        sendCall.subscribe(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onNext(SendCommentResult sendCommentResult) throws Exception {
                // Removes only one matching entry, so another send in the same second stays
                // pending.
                pendingSends.remove(Long.valueOf(createdAt));
                FeedComment targetComment = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                if (targetComment != null) {
                    // On success the root's replied_count goes up by one, and the local reply
                    // takes the server's id and content with status 0.
                    int replyCount = currentComment.getReplied_count();
                    currentComment.setReplied_count(replyCount + 1);
                    targetComment.setSendStatus(0);
                    targetComment.setScmt_id(sendCommentResult.getScmt_id());
                    targetComment.setContent(sendCommentResult.getContent());
                    refreshList(FeedCommentManager.getInstance().buildItemList());
                }

                // The global total and the count event are posted even when the local reply is no
                // longer found.
                postCommentCount();
                // module is 1 for a reply to the root, where the root id equals the target id, and
                // 2 for a reply to a reply.
                DeliverStatistics.getInstance().reportVideoComment(buildStatistics(rootScmtId.equals(scmtId) ? 1 : 2), "0", "1", sendCommentResult.getContent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                pendingSends.remove(Long.valueOf(createdAt));
                DeliverStatistics.getInstance().reportVideoComment(buildStatistics(rootScmtId.equals(scmtId) ? 1 : 2), "1", "1", content);
                FeedComment targetComment = FeedCommentManager.getInstance().findCommentByCreatedAt(createdAt);
                if (targetComment != null) {
                    // Status 2 lets the row offer a resend; an ApiException with a message is also
                    // shown as a toast below.
                    targetComment.setSendStatus(2);
                    refreshList(FeedCommentManager.getInstance().buildItemList());
                }

                if (e != null && e instanceof ApiException) {
                    ApiException error = (ApiException) e;
                    if (StringUtils.isNotEmpty(error.getMsg())) {
                        ToastUtils.showToast(error.getMsg());
                    }
                }

            }
        });
    }

    /**
     * Reuses and changes the one statisticsBean, creating it only when none was set: position 2
     * with source 3 gives module "2", source "3", smid sourceId and an empty impressionId.
     */
    private FeedCommentStatisticsBean buildStatistics(int position) {
        if (statisticsBean == null) {
            statisticsBean = new FeedCommentStatisticsBean();
        }

        statisticsBean.impressionId = "";
        statisticsBean.module = "" + position;
        statisticsBean.smid = sourceId;
        statisticsBean.source = "" + source;
        return statisticsBean;
    }

    /**
     * Lets the host follow the reply editor; onHidden is called when the editor is shown.
     */
    public interface DialogListener {
        void onHidden();

        void onDismissed();
    }


    /**
     * Receives the panel's expanded and collapsed events from expandedCallBack and
     * collapsedCallBack.
     */
    public interface PopGroupListener {
        void onExpanded();

        void onCollapsed();
    }

    /**
     * Requests the next page; showComment and the recycler's load-next-page callback both call it.
     */
    private void loadComments() {
        FeedCommentManager.getInstance().loadComments(commentsCallback);
    }

    /**
     * Raises the total kept by the small-video FeedCommentManager, a different class from the one
     * that holds the replies, and posts that total with sourceId as smid on the default EventBus.
     */
    private void postCommentCount() {
        com.yixia.comment.smallvideo.FeedCommentManager.getInstance().increaseTotal();
        FollowCommentCount event = new FollowCommentCount();
        event.commentCount = com.yixia.comment.smallvideo.FeedCommentManager.getInstance().getTotalCount();
        event.smid = sourceId;
        EventBus.getDefault().post(event);
    }

    /**
     * Counterpart of postCommentCount, called after a successful delete.
     */
    private void decrementCommentCount() {
        com.yixia.comment.smallvideo.FeedCommentManager.getInstance().decreaseTotal();
        FollowCommentCount event = new FollowCommentCount();
        event.commentCount = com.yixia.comment.smallvideo.FeedCommentManager.getInstance().getTotalCount();
        event.smid = sourceId;
        EventBus.getDefault().post(event);
    }
}
