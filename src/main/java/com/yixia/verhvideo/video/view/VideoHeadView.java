/*
 * Shows a topic header above a video feed: a small inline player, the topic's name, counts,
 * creator and description, and a follow button. The constructors inflate the layout and attach the
 * player. The caller then sets the fragment, the pager and the page type, and calls bindPageBean,
 * or rebindPageBean after resetContent has emptied the player container. Binding registers the
 * view with EventBus and ValueListenerRegistry, and detaching from the window unregisters both.
 * The follow state lives in the bound FeedBean's topic: the follow callbacks and relation events
 * write is_follow there and then redraw the button from it.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.f.valuelistener.ValueListenerRegistry;
import com.yixia.feedclick.listener.FollowClickListener;
import com.yixia.feedclick.listener2.IdListener;
import com.yixia.feedclick.listener2.ValueListener;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.HeaderPageBean;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.controller.PlayerControllerSmallVideo;
import com.yixia.videoeditor.player.player.PlayerHost;
import com.yixia.videoeditor.player.player.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoHeadView extends RelativeLayout implements View.OnClickListener {

    private HorPageVideoView horPageView;
    private BaseFragment baseFragment;
    private RelativeLayout videoGroupLayout;
    private ImageView closeView;
    private PlayerHost videoPlayer;
    /**
     * Rebuilt on every bind from the topic's media, but handed to the player only when the player
     * is idle.
     */
    private POPlayer poPlayer;
    private FeedBean feedBean;
    private TextView nameView, followNumView, videoNumView;
    private TextView topFollowNameView;
    private RelativeLayout topFollowLayout;
    private FollowClickListener topFollowClickListener;
    private PlayerControllerSmallVideo playerController;
    private TextView creatUserNameView;
    private TextView reportInfoView;
    /**
     * Kept from the constructor and used to read string resources when the follow button is drawn.
     */
    private Context context;
    /**
     * 1 makes the close button send the pager back to its first page, and 2 makes it hide the
     * topic header in HomeVideoFragment; any other value makes the close tap do nothing.
     */
    private int videoPageType = 1;


    public VideoHeadView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public VideoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public VideoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    public void setHorPageVideoView(HorPageVideoView horPageVideoView) {
        this.horPageView = horPageVideoView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    /**
     * Runs from every constructor, so the views, the player host and the follow listener all exist
     * before any bind method is called.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_heade_view, this, true);
        videoGroupLayout = findViewById(R.id.video_group);
        closeView = view.findViewById(R.id.verhor_heade_close);
        closeView.setOnClickListener(this);
        nameView = view.findViewById(R.id.verhor_heade_name);
        followNumView = view.findViewById(R.id.verhor_follow_user_number);
        videoNumView = view.findViewById(R.id.verhor_video_number);
        topFollowNameView = view.findViewById(R.id.verhor_top_follow_name);
        topFollowLayout = view.findViewById(R.id.verhor_top_follow_layout);
        topFollowLayout.setOnClickListener(this);
        creatUserNameView = view.findViewById(R.id.verhor_video_creat_user_name);
        creatUserNameView.setOnClickListener(this);
        reportInfoView = view.findViewById(R.id.verhor_video_report_info);

        // The player host gets its controller through createController; this subclass creates one
        // PlayerControllerSmallVideo into the field and reuses it for any later host.
        videoPlayer = new com.yixia.videoeditor.player.player.host.PlayerHost() {
            @Override
            public PlayerController createController(Context context) {
                if (playerController == null) {
                    playerController = new PlayerControllerSmallVideo(context);
                }
                // An Android view can have only one parent, so if the reused controller still sits
                // in a FrameLayout from an earlier host, that parent is emptied before the
                // controller is returned to be added again.
                if (playerController != null && playerController.getParent() != null && playerController.getParent() instanceof FrameLayout) {
                    ((FrameLayout) (playerController.getParent())).removeAllViews();
                }
                // The progress display is turned off for this header player.
                playerController.showProgress = false;
                return playerController;
            }
        }.attachPlayer(getContext(), videoGroupLayout, false);

        videoGroupLayout.setGravity(Gravity.CENTER);
        // Runs after the inflation because it sets a click listener on creatUserNameView, which
        // must already be looked up.
        initListener();
    }


    public void initListener() {
        // Created once and rebound to each new feed by bindFollowEntry, so the same listener
        // object serves both the follow layout and the follow text.
        topFollowClickListener = new FollowClickListener();
        creatUserNameView.setOnClickListener(this);
    }

    /**
     * Stores the type for the close click and swaps the close icon; only 1 and 2 change the icon,
     * and when the close view is null only the type is stored.
     */
    public void setVideoPageType(int type) {
        this.videoPageType = type;
        if (this.closeView != null) {
            if (type == 1) {
                closeView.setImageResource(R.drawable.ver_heaader_viewpage);
            }
            if (type == 2) {
                closeView.setImageResource(R.drawable.ver_header_close);
            }
        }
    }


    /**
     * Does nothing unless the feed has a topic, and headerPageBean itself must not be null.
     * Otherwise it registers for events, keeps the feed, builds a POPlayer from the topic's media
     * URL and cover image with a fixed 1080 by 1920 size, and hands it to the player only when the
     * player is idle, so a player already in use keeps its video. It then fills in the topic text
     * and follow state; baseFragment should be set first because bindFollowEntry passes it on.
     */
    public void bindPageBean(HeaderPageBean headerPageBean) {
        FeedBean feedBean = headerPageBean.feedBean;
        if (feedBean != null && feedBean.getTopics() != null) {
            registerEventBus();
            this.feedBean = feedBean;
            poPlayer = new POPlayer();
            if (feedBean != null && feedBean.getTopics() != null) {
                configurePlayer(feedBean, poPlayer);
                poPlayer.setPlayUrl(feedBean.getTopics().getMedia_url());
                poPlayer.setWidth(1080);
                poPlayer.setHeight(1920);
                poPlayer.setImgUrl(feedBean.getTopics().getMedia_img());

                if (videoPlayer != null && videoPlayer.isIdle()) {
                    videoPlayer.setUp(poPlayer, 0, 3);
                }
            }

            setTopicInfo(feedBean);
            setUserState(feedBean);
            // This replaces the view's own onClick, which has no branch for this layout, so taps
            // on the layout go to the same follow listener as the follow text.
            topFollowLayout.setOnClickListener(topFollowClickListener);
        }

    }

    /**
     * Attaches a CardViewVideo that carries the feed's smid, is marked as reported and has a
     * buffering count of 1; the feed must not be null.
     */
    public void configurePlayer(FeedBean feedBean, POPlayer poPlayer) {
        CardViewVideo cardViewVideo = new CardViewVideo();
        cardViewVideo.setSmid(feedBean.getSmid());
        cardViewVideo.setReported(true);
        cardViewVideo.setBufferingCount(1);
        poPlayer.setCardViewVideo(cardViewVideo);
    }

    /**
     * Same flow as bindPageBean, but first creates a new player host when the container has no
     * children, as happens after resetContent.
     */
    public void rebindPageBean(HeaderPageBean headerPageBean) {
        FeedBean feedBean = headerPageBean.feedBean;
        if (feedBean != null && feedBean.getTopics() != null) {
            registerEventBus();
            // the player view was removed, attach a new one
            if (videoGroupLayout.getChildCount() == 0) {
                // This host reuses the existing controller if one was already made, and this path
                // does not set showProgress.
                videoPlayer = new com.yixia.videoeditor.player.player.host.PlayerHost() {
                    @Override
                    public PlayerController createController(Context context) {
                        if (playerController == null) {
                            playerController = new PlayerControllerSmallVideo(context);
                        }
                        if (playerController != null && playerController.getParent() != null && playerController.getParent() instanceof FrameLayout) {
                            ((FrameLayout) (playerController.getParent())).removeAllViews();
                        }
                        return playerController;
                    }
                }.attachPlayer(getContext(), videoGroupLayout, false);

                videoGroupLayout.setGravity(Gravity.CENTER);
            }
            this.feedBean = feedBean;
            poPlayer = new POPlayer();
            if (feedBean != null && feedBean.getTopics() != null) {
                configurePlayer(feedBean, poPlayer);
                poPlayer.setPlayUrl(feedBean.getTopics().getMedia_url());
                poPlayer.setWidth(1080);
                poPlayer.setHeight(1920);
                poPlayer.setImgUrl(feedBean.getTopics().getMedia_img());

                if (videoPlayer != null && videoPlayer.isIdle()) {
                    videoPlayer.setUp(poPlayer, 0, 3);
                }
            }

            setTopicInfo(feedBean);
            setUserState(feedBean);
            topFollowLayout.setOnClickListener(topFollowClickListener);
        }
    }

    public void startPlayer() {
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    /**
     * Stops every player that PlayerManager holds, not only this view's player.
     */
    public void stopAllPlayers() {
        PlayerManager.getInstance().stopAll();
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause(false);
        }
    }

    public void resumePlayer() {
        if (videoPlayer != null) {
            videoPlayer.restart();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button's action depends on videoPageType, which is set through
        // setVideoPageType.
        if (v.getId() == R.id.verhor_heade_close) {
            if (videoPageType == 1) {
                if (horPageView != null) {
                    horPageView.selectFirstPage();
                }
            }
            if (videoPageType == 2) {
                // Only a HomeVideoFragment can hide the header; with any other fragment, or none,
                // the tap does nothing.
                if (baseFragment != null && baseFragment instanceof HomeVideoFragment) {
                    ((HomeVideoFragment) baseFragment).hideTopicHeader();
                }
            }
        }
        if (v.getId() == R.id.verhor_video_creat_user_name) {
            // Opens the creator's profile by the topic's suid; taps before a bind, or for a topic
            // with an empty suid, are ignored.
            if (getContext() != null && feedBean != null && feedBean.getTopics() != null && StringUtils.isNotEmpty(feedBean.getTopics().getSuid())) {
                new YxRouter().createRouterService(getContext(), IncomeRouter.class).toUserInfo(feedBean.getTopics().getSuid());
            }
        }
    }

    /**
     * Emptying the container drops the player view, so the next rebindPageBean attaches a new
     * host.
     */
    public void resetContent() {
        if (null != videoGroupLayout) {
            videoGroupLayout.removeAllViews();
            onRefresh();
        }
    }

    /**
     * Only fields that are present are updated. The name, creator nick and description keep their
     * old text when the new value is empty, while the follow and video counts are always rewritten
     * through DeviceUtils.parseCount. The feed must not be null.
     */
    public void setTopicInfo(FeedBean feedBean) {
        if (feedBean.getTopics() != null) {
            if (nameView != null && StringUtils.isNotEmpty(feedBean.getTopics().getName())) {
                nameView.setText(feedBean.getTopics().getName());
            }
            if (followNumView != null) {
                followNumView.setText(DeviceUtils.parseCount(feedBean.getTopics().getFollows()));
            }
            if (videoNumView != null) {
                videoNumView.setText(DeviceUtils.parseCount(feedBean.getTopics().getVideos()));
            }
            if (creatUserNameView != null && feedBean.getTopics().getUser() != null && StringUtils.isNotEmpty(feedBean.getTopics().getUser().getNick())) {
                creatUserNameView.setText(feedBean.getTopics().getUser().getNick());
            }
            if (reportInfoView != null && StringUtils.isNotEmpty(feedBean.getTopics().getDesc())) {
                reportInfoView.setText(feedBean.getTopics().getDesc());
            }
        }
    }

    /**
     * Draws the follow button from the topic's is_follow when there is a topic, and rebinds the
     * follow click listener to this feed even when there is none.
     */
    public void setUserState(FeedBean feedBean) {
        if (feedBean.getTopics() != null) {
            setFollowState(feedBean.getTopics().getIs_follow());
        }
        bindFollowEntry(feedBean);
    }

    /**
     * Any non-zero is_follow counts as followed. setCompoundDrawables uses the drawable's own
     * bounds, so each icon is first sized to 12 dp square.
     */
    public void setFollowState(int is_follow) {
        if (topFollowNameView != null) {
            if (is_follow != 0) {
                Drawable drawable= getResources().getDrawable(R.drawable.ver_layout_top_follow);
                drawable.setBounds(0,0, ConvertToUtils.dp2Px(12),ConvertToUtils.dp2Px(12));
                topFollowNameView.setCompoundDrawables(drawable,null,null,null);
                topFollowNameView.setText(context.getString(R.string.mpcommon_followed));
                topFollowLayout.setBackgroundResource(R.drawable.vervideo_top_view_follow_bg);
            }else{
                Drawable drawable= getResources().getDrawable(R.drawable.ver_layout_top_unfollow);
                drawable.setBounds(0,0, ConvertToUtils.dp2Px(12),ConvertToUtils.dp2Px(12));
                topFollowNameView.setCompoundDrawables(drawable,null,null,null);
                topFollowNameView.setText(context.getString(R.string.mpcommon_follow));
                topFollowLayout.setBackgroundResource(R.drawable.vervideo_top_view_unfollow_yellow_gradent_bg);
            }
        }
    }



    /**
     * Called by the follow listener after a follow: it marks the bound topic as followed and
     * redraws the button. Removal calls are ignored.
     */
    public IdListener followCallback = new IdListener() {
        @Override
        public void onIdAdded(String stid) {
            if (feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(1);
            }
            refreshFollowState(feedBean);
        }

        @Override
        public void onIdRemoved(String stid) {

        }
    };
    /**
     * Called after an unfollow: it marks the bound topic as not followed and redraws the button.
     * Deselection calls are ignored.
     */
    public ValueListener unfollowCallback = new ValueListener() {
        @Override
        public void onValueSelected(String value) {
            if (feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(0);
            }
            refreshFollowState(feedBean);
        }

        @Override
        public void onValueDeselected(String value) {

        }
    };

    /**
     * The button is redrawn only when the feed has a topic, from which the state is read.
     */
    public void refreshFollowState(FeedBean item){
        if (item.getTopics() != null) {
            setFollowState(item.getTopics().getIs_follow());
        }
    }

    public void bindFollowEntry(FeedBean feedBean) {
        if (this.topFollowNameView != null) {
            topFollowClickListener.bind(getContext(), baseFragment, feedBean, followCallback,unfollowCallback,new CardViewVideo());
            topFollowNameView.setOnClickListener(topFollowClickListener);
        }
    }


    /**
     * The isRegistered check stops a second register, which EventBus rejects with an exception. It
     * also means ValueListenerRegistry gets refreshCallback only once per registration. Any exception
     * here is discarded.
     */
    public void registerEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                ValueListenerRegistry.register(refreshCallback);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bound view that comes back registers again; the first bind registers it itself.
        if (feedBean != null) {
            registerEventBus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The isRegistered guard means a view that was never bound skips both unregister calls;
        // the two registrations are removed together, just as registerEventBus adds them together.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            ValueListenerRegistry.unregister(refreshCallback);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Registered with ValueListenerRegistry alongside EventBus; any value only triggers onRefresh,
     * and the result number is not read.
     */
    public com.yixia.f.valuelistener.ValueListener refreshCallback = new com.yixia.f.valuelistener.ValueListener() {
        @Override
        public void onValue(int result) {
            onRefresh();
        }
    };

    /**
     * Does nothing here; both resetContent and refreshCallback call it.
     */
    public void onRefresh() {
    }

    /**
     * The parameter type is Object, so with EventBus's default event inheritance every posted
     * event is delivered here on the main thread. Only RelationEventBean instances are handled,
     * any other event is dropped, and exceptions are discarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object object) {
        try {
            if (object != null && object instanceof RelationEventBean) {
                //设置页面关注相关参数
                if (feedBean != null && feedBean.getTopics() != null) {
                    // The event's suid is matched against the topic's stid. isFollowed() true means
                    // followed.
                    if (StringUtils.isNotEmpty(((RelationEventBean) object).getSuid()) && ((RelationEventBean) object).getSuid().equals(feedBean.getTopics().getStid())) {
                        // Both branches store the new follow flag, then redraw the button and the
                        // topic text, which also rewrites the count text.
                        if (((RelationEventBean) object).isFollowed()) {
                            feedBean.getTopics().setIs_follow(1);
                            setUserState(feedBean);
                            setTopicInfo(feedBean);
                        } else {
                            feedBean.getTopics().setIs_follow(0);
                            setUserState(feedBean);
                            setTopicInfo(feedBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
