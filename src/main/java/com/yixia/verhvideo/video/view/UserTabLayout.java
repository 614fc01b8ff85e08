/*
 * A row of like, comment, share and avatar buttons that binds to one FeedBean and keeps its counts
 * and like state in step with app-wide events. setParams stores the host fragment and feed, hands
 * both to the click listeners and fills in the icons and labels. EventBus events whose smid
 * matches the bound feed update the like state, share count or comment count. A like plays a frame
 * animation in a view that showLikeAnimation builds once the like icon has been measured. The view
 * registers with EventBus and a focus listener on creation and on attach, and drops both on
 * detach.
 */
package com.yixia.verhvideo.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.AppSettings;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.FollowCommentCount;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.feed.base.WXShareEventBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.bridge.host.Refreshable;
import com.yixia.comment.smallvideo.CommentPanelListener;
import com.yixia.comment.smallvideo.SmallVideoCommentDialog;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener2.CancelListener;
import com.yixia.feedclick.listener2.FeedListener;
import com.yixia.feedclick.listener2.PanelListener;
import com.yixia.feedclick.listener2.ShowHideListener;
import com.yixia.feedclick.listener.FeedItemClickListener;
import com.yixia.feedclick.listener.LikeClickListener;
import com.yixia.feedclick.listener.RouterClickListener;
import com.yixia.feedclick.listener.ShareClickListener;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.verhvideo.video.ui.VideoDetailFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserTabLayout extends RelativeLayout implements Refreshable {
    private final int TYPE_LIKE = 1;
    private final int TYPE_COMMENT = 2;
    private final int TYPE_SHARE_NONE = 0;
    private final int TYPE_AVATAR = 1;
    public final int TYPE_SHARE_WX = 1;
    private final int STATE_DEFAULT = 0;

    /**
     * Public flag; nothing in this class reads or writes it.
     */
    public boolean enabled = true;

    private Context context;
    private View rootView;

    private MpImageView avatarView;
    private ImageView likeIcon, commentIcon, shareIcon;
    private ImageView likeAnimView;
    private TextView likeCountText, commentCountText, shareText;

    private RelativeLayout likeLayout;
    private RelativeLayout likeAnimContainer;

    //bind data source
    private BaseFragment host;
    private FeedBean feedBean;
    private CardViewVideo player;

    //click listeners
    private LikeClickListener likeClickListener;
    private ShareClickListener shareClickListener;
    private FeedItemClickListener commentClickListener;
    private RouterClickListener avatarClickListener;

    /**
     * Time of the last accepted comment tap, in milliseconds; starts at zero so the first tap
     * always passes.
     */
    private long lastClickTime = 0;

    private boolean isDetailView = false;
    private SmallVideoCommentDialog commentDialog;

    //弹幕评论切换
    private CommentPanelListener commentBarrageListener;

    Handler handler = new Handler();
    public boolean animating = false;
    /**
     * Runs on every focus change in the window and retries building the like animation view until
     * the like icon has a nonzero width.
     */
    public ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            showLikeAnimation();
        }
    };

    /**
     * Set by setClickEnable; the delayed end of the like animation reads it to decide whether to
     * restore the real like state.
     */
    private boolean clickDisabled = false;

    //统计
    private PanelListener likeActionListener = new PanelListener() {
        @Override
        public void onLikeSuccess() {
            DeliverStatistics.getInstance().reportVideoFavor(feedBean.getSmid(),
                    feedBean.getImpression_id(), 1, 0);
        }

        @Override
        public void onLikeFailed() {
            DeliverStatistics.getInstance().reportVideoFavor(feedBean.getSmid(),
                    feedBean.getImpression_id(), 1, 1);
        }
    };
    /**
     * Same as the like reporter, but with action 2 for an unlike.
     */
    private ShowHideListener unlikeActionListener = new ShowHideListener() {
        @Override
        public void onUnlikeSuccess() {
            DeliverStatistics.getInstance().reportVideoFavor(feedBean.getSmid(),
                    feedBean.getImpression_id(), 2, 0);
        }

        @Override
        public void onUnlikeFailed() {
            DeliverStatistics.getInstance().reportVideoFavor(feedBean.getSmid(),
                    feedBean.getImpression_id(), 2, 1);
        }
    };
    private NotLikeDialog.PositionListener feedItemListener = new NotLikeDialog.PositionListener() {
        @Override
        public void onPositionClick(int position) {

        }
    };

    /**
     * Opens the comment dialog for the tapped feed. Taps are dropped if the last accepted tap was
     * 1000 ms or less ago. For example, with the last tap at 5000, a tap at 5600 gives 600 and is
     * ignored, and a tap at 6100 gives 1100 and passes. A negative difference also passes, so a
     * clock that moves backwards cannot block taps for good.
     */
    private FeedListener commentDialogListener = new FeedListener() {
        @Override
        public void onFeedClick(FeedBean feedBean) {
            //检查是否在2次点击事件的等待时间间隔内
            if (System.currentTimeMillis() - lastClickTime > 1000 || System.currentTimeMillis() - lastClickTime < 0) {
                // Reports using the bound feed's smid, not the callback's feedBean argument. The
                // null check just below does not guard this line.
                DeliverStatistics.getInstance().reportFeedButtonClick(UserTabLayout.this.feedBean.getSmid(), "5");
                lastClickTime = System.currentTimeMillis();
                if (feedBean != null && host != null) {
                    try {
                        // An old dialog is dismissed and dropped first, so only one comment dialog
                        // is tracked at a time.
                        if (commentDialog != null) {
                            if (commentDialog.isShowing()) {
                                commentDialog.dismiss();
                            }
                            commentDialog = null;
                        }
                        commentDialog = new SmallVideoCommentDialog();
                        commentDialog.setCommentSwitchListener(commentBarrageListener);
                        // The dialog gets the feed as a Serializable argument under the key
                        // "FeedBean".
                        Bundle arg = new Bundle();
                        arg.putSerializable("FeedBean", feedBean);
                        commentDialog.setArguments(arg);
                        commentDialog.show(host.getFragmentManager(), "dialog");
                        // After the dialog opens, the host's own comment view is hidden (home
                        // list) or released (detail page). Any failure here or above is logged and
                        // swallowed.
                        if (host != null) {
                            if (host instanceof HomeVideoFragment) {
                                ((HomeVideoFragment) host).hideComments();
                            }
                            if (host instanceof VideoDetailFragment) {
                                ((VideoDetailFragment) host).releaseComment();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("UserTabLayout", "show comment dialog error", e);
                    }
                }

            }
        }
    };
    /**
     * 分享按钮回调
     */
    public CancelListener feedClickCallback = new CancelListener() {
        // Attached to the share listener in bindActionListeners, so it fires for the feed bound at
        // that time.
        @Override
        public void onShareDialogShown() {
            // Once the share dialog is shown, the host's comments are hidden or released, the same
            // way as when the comment dialog opens.
            if (host != null) {
                if (host instanceof HomeVideoFragment) {
                    ((HomeVideoFragment) host).hideComments();
                }
                if (host instanceof VideoDetailFragment) {
                    ((VideoDetailFragment) host).releaseComment();
                }
            }
        }
    };

    public UserTabLayout(Context context) {
        super(context);
        // Each constructor keeps the context before calling initView, because initView inflates
        // from it.
        this.context = context;
        initView();
    }


    public UserTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view, finds the buttons and attaches their click listeners. It
     * must run before setParams, because bindActionListeners calls bind on the listeners created
     * here.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_user_tab, this);
        likeLayout = (RelativeLayout) rootView.findViewById(R.id.table_layout_like);
        avatarView = (MpImageView) rootView.findViewById(R.id.tab_item_user_icon);
        likeIcon = (ImageView) rootView.findViewById(R.id.tab_liked_iv);
        likeCountText = (TextView) rootView.findViewById(R.id.tab_liked_iv_num);
        commentIcon = (ImageView) rootView.findViewById(R.id.tab_comment_iv);
        commentCountText = (TextView) rootView.findViewById(R.id.tab_comment_iv_num);
        shareIcon = (ImageView) rootView.findViewById(R.id.tab_share_iv);
        shareText = (TextView) rootView.findViewById(R.id.tab_share_tv);
        initClickListeners();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onAttachedToWindow repeats this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        // Passes this view, as a Refreshable, to whichever FragmentHost is found first: the view's
        // own context, else the top activity in the stack.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (context instanceof FragmentHost) {
            ((FragmentHost) context).attachCallback(this);
        } else if (activity != null && activity instanceof FragmentHost) {
            ((FragmentHost) activity).attachCallback(this);
        }
    }

    /**
     * Builds the hidden container and image for the like animation. It does nothing until the like
     * icon has a nonzero width, and nothing while animating is set.
     */
    public void showLikeAnimation() {
        if (likeIcon != null && likeIcon.getWidth() != 0 && likeLayout != null) {
            if (animating) {
                return;
            }
            int ints[] = new int[2];
            likeIcon.getLocationInWindow(ints);
            int int1 = ints[0];
            int int2 = ints[1];
            int height = likeIcon.getHeight();
            //compute animotion view location
            int animotionViewWidth = int1 * 2 + likeIcon.getWidth();
            int animotionViewHeight = int2 * 2 + height;

            Log.e("UserTabLayout", "" + likeIcon.getWidth() + " " + likeIcon.getLeft() + "  animotionViewWidth = " + animotionViewWidth + "  animotionViewHeight = " + animotionViewHeight +
                    "  ints2  x = " + ints[0] + "   int2 y = " + ints[1]);

            // Set before the views are added. While it stays true, later focus changes add nothing
            // more.
            animating = true;
            if (likeAnimContainer == null) {
                likeAnimContainer = new RelativeLayout(getContext());
            }
            LayoutParams layoutParams = new LayoutParams(animotionViewWidth, animotionViewHeight);

            addView(likeAnimContainer, layoutParams);
            likeAnimView = new ImageView(getContext());

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The animation image starts hidden; handleDataSynEvent shows it only when a like
            // arrives.
            likeAnimView.setVisibility(View.GONE);
            likeAnimContainer.addView(likeAnimView, params);
        }
    }

    /**
     * Binds a feed. feedBean must not be null, because both calls below read from it. The
     * listeners are bound before the labels are filled.
     */
    public void setParams(BaseFragment host, FeedBean feedBean) {
        this.host = host;
        this.feedBean = feedBean;
        bindActionListeners();
        bindFeedData(feedBean);
    }

    //更新评论和弹幕
    public void setICommentBarrageListener(CommentPanelListener iCommentBarrageListener) {
        this.commentBarrageListener = iCommentBarrageListener;
    }


    public void setIsDetailView() {
        isDetailView = true;
    }

    /**
     * Detail pages skip the daily drawer-flag reset; only feed pages run it.
     */
    public void onPageResumed() {
        if (!isDetailView) {
            resetDailyDrawerFlag();
        }
    }

    /**
     * Each pair of icon and label shares one listener, so tapping either one acts the same. The
     * listeners do nothing useful until bindActionListeners gives them a feed.
     */
    public void initClickListeners() {
        likeClickListener = new LikeClickListener();
        likeIcon.setOnClickListener(likeClickListener);
        likeCountText.setOnClickListener(likeClickListener);

        shareClickListener = new ShareClickListener();
        shareIcon.setOnClickListener(shareClickListener);
        shareText.setOnClickListener(shareClickListener);

        commentClickListener = new FeedItemClickListener();
        commentIcon.setOnClickListener(commentClickListener);
        commentCountText.setOnClickListener(commentClickListener);

        avatarClickListener = new RouterClickListener();
        avatarView.setOnClickListener(avatarClickListener);
    }


    /**
     * Sets clickability on all seven tappable views together and records the opposite in
     * clickDisabled.
     */
    public void setClickEnable(boolean isClickable) {
        likeIcon.setClickable(isClickable);
        likeCountText.setClickable(isClickable);
        shareIcon.setClickable(isClickable);
        shareText.setClickable(isClickable);
        commentIcon.setClickable(isClickable);
        commentCountText.setClickable(isClickable);
        avatarView.setClickable(isClickable);
        this.clickDisabled = !isClickable;
        // When disabling, every label goes back to its placeholder text. The like icon shows the
        // unliked image with animations cleared, the share icon returns to its default, and the
        // avatar image is reset and kept round.
        if (!isClickable) {
            commentCountText.setText("评论");
            shareText.setText("分享");
            likeIcon.clearAnimation();
            likeCountText.clearAnimation();
            likeCountText.setText("点赞");
            likeIcon.setImageResource(R.drawable.tab_bottom_dislike);
            shareIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_smallvideo_select_shared));
            PhotoUtils.setImage(avatarView, "", DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
            avatarView.setRoundBound();
        }
    }

    /**
     * 绑定视频数据到各按钮
     */
    private void bindFeedData(FeedBean feedBean) {
        // The avatar is loaded at a 30 dp square and rounded; with no user, the previous avatar
        // stays.
        UserBean userBean = feedBean.getUser();
        if (userBean != null) {
            String avatar = userBean.getAvatar();

            if (avatarView != null) {
                //显示用户头像
                PhotoUtils.setImage(avatarView, Uri.parse(StringUtils.isEmpty(avatar) ? "" : avatar), DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
                PhotoUtils.setImage(avatarView, avatar, 2);
                avatarView.setRoundBound();
            }
        }

        if (commentCountText != null) {
            long commentsCount = feedBean.getComments_count();
            // A count of zero shows the placeholder word instead of "0"; any other count is
            // formatted by DeviceUtils.formatNum.
            if (commentsCount == 0) {
                commentCountText.setText("评论");
            } else {
                commentCountText.setText(DeviceUtils.formatNum(commentsCount + ""));
            }

        }

        long likesCount = feedBean.getLikes_count();

        if (likeCountText != null) {
            if (likesCount == 0) {
                likeCountText.setText("赞");
            } else {
                likeCountText.setText(DeviceUtils.formatNum(likesCount + ""));
            }
        }
        setLiked(feedBean);
        //显示分享数量
        setShareCount(feedBean.getShare_count());
        //显示分享图标是否显示分享图标
        setLayoutShareType(TYPE_SHARE_NONE);
    }

    /**
     * 重置每日进入抽屉页面的标记位
     */
    private void resetDailyDrawerFlag() {
        // Runs only for a logged-in user. The in-memory comeDrawer flag takes the stored value
        // read before any reset.
        if (UserSession.getInstance() != null && UserSession.getInstance().isLogin()) {
            long lastTime = AppPreferences.getLong("current_day_time", -1);
            boolean isComeDrawer = AppPreferences.getBoolean("current_day_is_come_drawer", false);
            boolean sameDate = DateUtil.isSameDate(lastTime);
            AppSettings.getInstance().comeDrawer = isComeDrawer;
            // When DateUtil reports the stored time is not today, the day marker moves to now and
            // the stored flag clears. notifyChange can set the flag again later in the day.
            if (!sameDate) {
                AppPreferences.putLong("current_day_time", System.currentTimeMillis());
                AppPreferences.putBoolean("current_day_is_come_drawer", false);
            }
        }
    }

    /**
     * 设置分享的数量
     */
    private void setShareCount(long shareCount) {
        //显示分享
        if (shareText != null) {
            // Zero shows the placeholder word; other counts are formatted. Both binding and share
            // events use this method.
            if (shareCount == 0) {
                shareText.setText("分享");
            } else {
                shareText.setText(DeviceUtils.formatNum(shareCount + ""));
            }

        }
    }

    /**
     * 绑定所有注册的事件于对应的按钮
     */
    private void bindActionListeners() {
        // Passes each listener the current host, feed and player field. The avatar listener gets
        // the user's suid, or an empty string when the feed has no user.
        likeClickListener.bind(getContext(), host, feedBean, likeActionListener, unlikeActionListener, player);
        shareClickListener.bind(context, feedBean, feedItemListener, host, TYPE_SHARE_NONE, player);
        shareClickListener.setClickCallback(feedClickCallback);
        commentClickListener.bind(getContext(), feedBean, host, commentDialogListener);
        avatarClickListener.bind(getContext(), host, feedBean.getUser() == null ? "" : feedBean.getUser().getSuid(), player);
    }

    /**
     * 显示用户点赞名称状态
     */
    public void setLiked(FeedBean feedBean) {
        //是否已赞
        int liked = feedBean.getLiked();
        // Only a liked value of 1 counts as liked; any other value shows the unliked image. The
        // icon is made visible again, because the animation hides it.
        if (likeIcon != null) {
            likeIcon.setVisibility(View.VISIBLE);
            if (liked == 1) {
                likeIcon.setImageResource(R.drawable.tab_bottom_liked);
            } else {
                likeIcon.setImageResource(R.drawable.tab_bottom_dislike);
            }
        }
    }

    /**
     * 显示用户用赞次数
     */
    public void setLikeCount(FeedBean feedBean) {
        long likesCount = feedBean.getLikes_count();
        // Also forces the label visible, unlike bindFeedData, which only sets the text.
        if (likeCountText != null) {
            if (likesCount == 0) {
                likeCountText.setText("赞");
                likeCountText.setVisibility(View.VISIBLE);
            } else {
                likeCountText.setText(DeviceUtils.formatNum(likesCount + ""));
                likeCountText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 设置整个布局可见或不可见
     */
    public void setLayoutVisit(int visit) {
        // Changes the visibility of the inflated root, not of this view itself.
        rootView.setVisibility(visit);
    }

    public void setLayoutShareType(int shareType) {
        // Only TYPE_SHARE_WX selects the WeChat icon; every other value shows the default share
        // icon.
        if (shareType == TYPE_SHARE_WX) {
            shareIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.tab_share_wx));
        } else {
            shareIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_smallvideo_select_shared));
        }
    }


    /**
     * Simulates a tap on the comment icon, so it follows the same one-second tap limit as a real
     * tap.
     */
    public void performCommentClick() {
        if (commentIcon != null && commentClickListener != null) {
            commentIcon.performClick();
        }
    }

    /**
     * event bus 同步数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object obj2) {
        // Because the parameter is Object, EventBus delivers every posted event here on the main
        // thread. The branches pick out the types this view handles and ignore the rest.
        if (obj2 != null && obj2 instanceof DataSynEvent) {
            handleDataSynEvent((DataSynEvent) obj2);
        } else if (obj2 instanceof FollowComment) {
        } else if (obj2 instanceof WXShareEventBean && feedBean != null
                && StringUtils.isNotEmpty(feedBean.getSmid())
                && feedBean.getSmid().equals(((WXShareEventBean) obj2).getSmid())) {
            // Adds one share to the bound feed when it is the shared one.
            long shareCount = feedBean.getShare_count() + 1;
            // The count is written back into the FeedBean before display, so a later rebind shows
            // the new value.
            feedBean.setShare_count(shareCount);
            setShareCount(shareCount);
        } else if (obj2 instanceof FollowCommentCount) {
            setCommentCount((FollowCommentCount) obj2);
        }
    }

    /**
     * 同步点赞状态和点赞数
     */
    protected void handleDataSynEvent(DataSynEvent dataSynEvent) {
        // Only events whose non-empty smid equals the bound feed's smid change anything.
        if (feedBean != null && dataSynEvent != null
                && StringUtils.isNotEmpty(feedBean.getSmid()) &&
                StringUtils.isNotEmpty(dataSynEvent.getSmid()) &&
                feedBean.getSmid().equals(dataSynEvent.getSmid())
                ) {
            // The count moves by one in the event's direction; for example, 10 becomes 11 on a
            // like and 9 on an unlike.
            feedBean.setLiked(dataSynEvent.isLiked() ? 1 : 0);
            if (dataSynEvent.isLiked()) {//点赞加1
                feedBean.setLikes_count(feedBean.getLikes_count() + 1);
            } else {//取消点赞减一
                feedBean.setLikes_count(feedBean.getLikes_count() - 1);
            }
            if (dataSynEvent.isLiked()) {
                // Tries to build the animation view on demand. If the icon is still unmeasured it
                // stays null, and the else branch just updates the icon and count with no
                // animation.
                if (likeAnimView == null) {
                    showLikeAnimation();
                }
                if (likeAnimView != null) {
                    setLikeCount(feedBean);
                    // The like icon hides while the frame animation plays in its place. The count
                    // updates at once, but the icon keeps its old image until the delayed task
                    // runs.
                    AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.clicklike_animation_list);
                    likeAnimView.setImageDrawable(animationDrawable);
                    likeAnimView.setVisibility(VISIBLE);
                    likeIcon.setVisibility(INVISIBLE);
                    animationDrawable.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 960 ms the real like state is restored. If clicks were
                            // disabled meanwhile, only the icon is unhidden, so the placeholder
                            // labels from setClickEnable stay. In both cases the animation view is
                            // hidden.
                            if (!clickDisabled) {
                                setLiked(feedBean);
                                setLikeCount(feedBean);
                            } else {
                                likeIcon.setVisibility(VISIBLE);
                            }
                            likeAnimView.setVisibility(GONE);
                        }
                    }, 960);
                } else {
                    setLiked(feedBean);
                    setLikeCount(feedBean);
                }
            } else {
                setLiked(feedBean);
                setLikeCount(feedBean);
            }

        }
    }

    /**
     * Likes the feed only when it is not already liked, so calling it repeatedly never unlikes.
     */
    public void likeIfNotLiked() {
        if (feedBean != null && feedBean.getLiked() == 0 && likeIcon != null && likeClickListener != null) {
            likeClickListener.toggleLike();
        }
    }

    public void setCommentCount(FollowCommentCount dataSynEvent) {
        // The event's smid must not be null, because equals is called on it. The new count
        // replaces the stored one and is not added to it.
        if (feedBean != null && dataSynEvent.smid.equals(feedBean.getSmid())) {
            feedBean.setComments_count(dataSynEvent.commentCount);
            if (commentCountText != null) {
                long commentsCount = feedBean.getComments_count();
                if (commentsCount == 0) {
                    commentCountText.setText("评论");
                } else {
                    commentCountText.setText(DeviceUtils.formatNum(commentsCount + ""));
                }
            }

        }
    }

    /**
     * Called through the Refreshable interface. It stores the drawer flag as true for today when
     * the in-memory flag is set and the user is logged in.
     */
    @Override
    public void notifyChange() {
        if (AppSettings.getInstance().comeDrawer && UserSession.getInstance() != null && UserSession.getInstance().isLogin()) {
            AppPreferences.putBoolean("current_day_is_come_drawer", true);
        }
    }

    public boolean isCommentDialogShowing() {
        // Returns false when no comment dialog has been opened yet.
        return commentDialog != null ? commentDialog.isShowing() : false;
    }

    public void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Removing before adding keeps exactly one copy of the focus listener, even when the view
        // is attached again after initView already added one.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both hooks are dropped before super detaches, so a detached view neither receives events
        // nor builds animation views. onAttachedToWindow sets them up again.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
