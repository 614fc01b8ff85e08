/*
 * Runs a vertically paged video feed: each feed from VideoApi becomes a two-item page, a
 * HeaderPageBean and then the FeedBean, in pageData, which HorPageVideoAdapter renders in the
 * CustomVerViewPage. Selecting a page loads more data near the end, reports the swipe, may swap an
 * upcoming feed for an SDKADBean and preloads the next four play URLs. Playback of the holder at
 * currentPosition is driven by Runnables posted to uiHandler, and playPending links the pause and
 * resume tasks with onSupportVisible. onViewCreated creates the services before binding views,
 * because binding starts the first load.
 */
package com.yixia.verhvideo.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bdtt.sdk.wmsdk.q;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.g;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.verfeed.VerFeedBean;
import com.yixia.bean.feed.verfeed.VerGetTreasureChestBean;
import com.yixia.bean.feed.verfeed.VerTreasureRuleBean;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.bridge.player.PlaybackControl;
import com.yixia.comment.smallvideo.CommentPanelListener;
import com.yixia.commonmanager.admanager.SDkAdManager;
import com.yixia.data.SDKADBean;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.f.lifecycle.BarrageManager;
import com.yixia.f.lifecycle.BarrageRegistry;
import com.yixia.f.lifecycle.BarrageItemListener;
import com.yixia.event.boollistener.BoolListener;
import com.yixia.event.boollistener.BoolListenerRegistry;
import com.yixia.f.valuelistener.CommentEventRegistry;
import com.yixia.f.valuelistener.CommentSendListener;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.utils.NotificationUtils;
import com.yixia.utils.TaskWebOpener;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.verhvideo.audiorecord.view.AudioRecordView;
import com.yixia.verhvideo.video.HeaderPageBean;
import com.yixia.verhvideo.video.PagerChnagerUtile;
import com.yixia.verhvideo.video.adapter.HorPageVideoAdapter;
import com.yixia.verhvideo.video.api.VideoApi;
import com.yixia.verhvideo.video.audiocomment.HorPageHolder;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.redenvelope.RedEnvelopeManager;
import com.yixia.verhvideo.video.search.followtopic.VSearchTopicView;
import com.yixia.verhvideo.video.tip.TipTaskSecond;
import com.yixia.verhvideo.video.view.CustomVerViewPage;
import com.yixia.verhvideo.video.view.GuideView;
import com.yixia.verhvideo.video.view.UserTabLayout;
import com.yixia.verhvideo.video.view.VideoFloatMediaCommentView;
import com.yixia.verhvideo.video.view.VideoHeadView;
import com.yixia.verhvideo.video.view.listener.RefreshListener;
import com.yixia.verhvideo.video.view.treasurebox.NewTreasureChestBoxView;
import com.yixia.verhvideo.video.view.treasurebox.TreasureGuideManager;
import com.yixia.videodata.VideoDataReporter;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with UserSession, BarrageRegistry, BoolListenerRegistry and the default
 * EventBus while the view is being created; onDestroy removes each of these registrations.
 */
public class HomeVideoFragment extends BaseFragment implements View.OnClickListener,
        UserSession.SyncListener, PlaybackControl, BoolListener, BarrageItemListener,
        CustomVerViewPage.OnPageTouchListener, VideoFloatMediaCommentView.ScrollActionListener, RefreshListener,
        NewTreasureChestBoxView.ChestBoxListener {
    private ApiService serviceFactory;
    private VideoApi videoService;

    /**
     * Page index sent with the next feed request. It starts at 1 and goes up only after a response
     * with a non-empty list, so pageNum == 1 means no page has loaded yet. That state picks the
     * loading overlay and the network failure view.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Shared by loadFeeds and loadSingleFeed, so starting either one cancels whatever request the
     * other left in flight.
     */
    private ApiCall<VerFeedBean> feedCall;
    private View rootView;
    private NewTreasureChestBoxView treasureChestView;
    private ApiCall<VerTreasureRuleBean> treasureRuleCall;
    private ApiCall<VerGetTreasureChestBean> treasureRewardCall;
    private ImageView topicIconView;
    private UserTabLayout userTabLayout;
    private CustomVerViewPage verViewPager;
    private HorPageVideoAdapter pagerAdapter;
    private LoadingOverlay loadingView;

    private VideoHeadView videoHeadView;
    private GuideView guideView;
    private AudioRecordView audioRecordView;
    private VideoFloatMediaCommentView commentView;
    private RelativeLayout commentGroup;
    private List<BaseItemData> topicItems;
    public TipTaskSecond guideTip;
    private RedEnvelopeManager redEnvelopeManager;

    public SmartRefreshLayout refreshLayout;
    public VSearchTopicView searchTopicView;
    public FeedBean currentFeed;

    public InstallChecker loginHelper;

    public HomeVideoFragment() {
        loginHelper = LoginGate.getInstance();
    }

    /**
     * lastPosition is updated only at the end of onPageSelected, so everything called before that
     * step sees it as the page being left.
     */
    private int currentPosition = 0;
    private int lastPosition = 0;

    /**
     * Set by reset() and cleared in onSupportVisible; onSupportInvisible reads it to report result
     * "3" instead of "2".
     */
    private boolean pendingRefresh = false;
    /**
     * While true, onSupportVisible skips its header and playback handling.
     */
    private boolean skipResume = false;
    /**
     * Set on every onSupportInvisible and consumed by the next onSupportVisible, which then
     * reports the current page's exposure again.
     */
    private boolean refreshOnResume = false;

    /**
     * One entry per pager page. Item 0 is a HeaderPageBean. Item 1 is the FeedBean, or an
     * SDKADBean whose feedBean keeps that feed so replaceAdWithFeed can restore it.
     */
    private ArrayList<List<BaseItemData>> pageData = new ArrayList<>();
    /**
     * Chooses the source "0" or "2" in reportPageEvent. Both feed callbacks clear it only after
     * their report, so a failed first load still reports "0".
     */
    public boolean firstLoad = true;
    /**
     * Counts consecutive empty feed responses. Up to three immediate retries are made; a non-empty
     * response or an error resets it to 0.
     */
    private int emptyRetries = 0;

    /**
     * Blocks onPageSelected from starting another feed request while one is running.
     */
    private boolean loadingMore = false;

    public void setPendingRefresh() {
        this.pendingRefresh = true;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // If the first inflate throws, it is tried once more; an exception from the second attempt
        // is not caught.
        try {
            rootView = inflater.inflate(R.layout.verhor_layout_fragment, container, false);
        } catch (Exception ex) {
            rootView = inflater.inflate(R.layout.verhor_layout_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initServices must run before bindViews, because bindViews ends with loadFeeds, which
        // dereferences videoService.
        registerLoginBus();
        initServices();
        bindViews(view);
        registerEventBus();
        // The chest rule request is posted 500 ms later on uiHandler instead of running during
        // view setup.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTreasureRule();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the voice page as shown again when the user comes back while the record view's
        // login dialog is still up.
        if (audioRecordView != null && audioRecordView.loginDialogShowing) {
            DeliverStatistics.getInstance().reportVoicePageShow("1");
        }
    }

    public void bindViews(View view) {
        verViewPager = (CustomVerViewPage) view.findViewById(R.id.home_video_verviewpager);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.ver_home_refreshlayout);
        searchTopicView = (VSearchTopicView) view.findViewById(R.id.verhor_home_searchtopicview);
        topicIconView = (ImageView) view.findViewById(R.id.verhor_home_item_topic_view);
        topicIconView.setOnClickListener(this);

        verViewPager.setCustomVerViewPageTouchListener(this);

        userTabLayout = (UserTabLayout) view.findViewById(R.id.verhor_home_usertablayout);
        userTabLayout.onPageResumed();

        treasureChestView = (NewTreasureChestBoxView) view.findViewById(R.id.verhor_home_treasure_chest_View);
        // treasureEnabled is read here once; the chest listener is attached only when it is on, so
        // taps on a hidden chest reach nothing.
        if (AppSettings.getInstance().treasureEnabled) {
            treasureChestView.setIGetTreasureChestBoxListener(this);
            treasureChestView.setVisibility(View.VISIBLE);
        } else {
            treasureChestView.setVisibility(View.GONE);
        }

        videoHeadView = (VideoHeadView) view.findViewById(R.id.verhor_videoheadview);
        videoHeadView.setVideoPageType(2);
        videoHeadView.setBaseFragment(this);

        guideView = (GuideView) view.findViewById(R.id.verhor_guide_updown);

        // Container for the loading overlay; it is looked up on rootView, which onCreateView has
        // already set.
        ViewGroup parentView = (ViewGroup) rootView.findViewById(R.id.rootview_verviewpage);
        pagerAdapter = new HorPageVideoAdapter();
        pagerAdapter.setClickListener(topicClickListener);
        pagerAdapter.setLoveClickCallBack(pagerCallback);
        pagerAdapter.setBaseFragment(this);
        pagerAdapter.setContext(getContext());
        // The page change listener is attached before the adapter, and the adapter's own page
        // callback is attached after it.
        verViewPager.setOnPageChangeListener(pageChangeListener);
        verViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setPageChangeListener(itemViewCallback);
        verViewPager.setSmallDuration(700);

        audioRecordView = (AudioRecordView) view.findViewById(R.id.verhor_audiorecord);
        commentGroup = (RelativeLayout) view.findViewById(R.id.ver_layout_comment_group);
        commentView = (VideoFloatMediaCommentView) view.findViewById(R.id.ver_layout_comment);
        commentView.setAudioCommentViewCallBack(audioRecordView);
        audioRecordView.setAudioRecordCallBack(commentView);
        commentView.setGuideListener(this);
        commentView.setScrollActionListener(this);
        initCommentBarrage();

        setupLoadingView(parentView);
        setupRefreshLayout();
        // The first page request starts here, before the vertical guide is queued.
        loadFeeds(false);
        showGuideIfNeeded();
    }

    public void setupRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.c(false);
            refreshLayout.b(false);
            refreshLayout.setNestedScrollingEnabled(false);
            // The a(j) override calls loadFeeds(false). pageNum is not reset first, so this
            // requests the next page and appends its feeds to pageData.
            refreshLayout.a(new g() {
                @Override
                public void a(@NonNull j refreshLayout) {
                    super.a(refreshLayout);

                    loadFeeds(false);
                }

                @Override
                public void a(f newState, boolean isDragging) {
                    super.a(newState, isDragging);
                }
            });
        }
    }

    public void setupLoadingView(ViewGroup parentView) {
        // The overlay covers parentView; its retry reloads the feed with scrollToTop set and also
        // refreshes the chest rule.
        loadingView = new LoadingOverlay(getActivity(), parentView);
        loadingView.setBackgroundResource(R.drawable.comment_ver_bg_icon);
        loadingView.setFailTitleColor(Color.parseColor("#ffffff"));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFeeds(true);
                refreshTreasureRule();
            }
        });
        loadingView.hideLoading();
    }

    public void initServices() {
        serviceFactory = ApiFactory.create();
        videoService = serviceFactory.create(VideoApi.class);

        CommentEventRegistry.register(this.commentSendListener);
        BarrageRegistry.register(this);
        BoolListenerRegistry.register(this);
    }

    /**
     * Fetches page pageNum of pageSize feeds and appends them to pageData. Later requests cancel
     * the one before, and the adapter is refreshed and an ad check run after each non-empty page.
     */
    public void loadFeeds(final boolean scrollToTop) {
        loadingMore = true;
        if (feedCall != null) {
            feedCall.cancel();
        }
        feedCall = videoService.loadFeedList(pageSize, pageNum);
        feedCall.subscribe(new SimpleApiCall<VerFeedBean>() {
            @Override
            public void onStart() {
                // The overlay is shown only for the first page; later loads update the pager
                // without it.
                if (pageNum == 1 && loadingView != null) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onNext(VerFeedBean data) throws Exception {
                if (data.list != null && data.list.size() > 0) {
                    for (int i = 0; i < data.list.size(); i++) {
                        // Feeds that are null or have no topics are dropped, so every stored page
                        // has a topic for the header and the ad code.
                        if (data.list.get(i) == null || data.list.get(i).getTopics() == null) {
                            continue;
                        }
                        HeaderPageBean headPage = new HeaderPageBean();
                        headPage.feedBean = data.list.get(i);

                        List<BaseItemData> itemsPage = new ArrayList<>();
                        itemsPage.add(headPage);
                        itemsPage.add(data.list.get(i));
                        pageData.add(itemsPage);
                    }

                    pagerAdapter.setDataList(pageData);
                    pagerAdapter.notifyDataSetChanged();
                    // Rechecks the ad slot after the selected page now that later pages may exist;
                    // maybeInsertAd needs at least one page after currentPosition.
                    maybeInsertAd(currentPosition);
                    pageNum++;

                    emptyRetries = 0;
                    // Any topic items that arrived before the first page was stored are appended
                    // now that pageData is non-empty.
                    showTopicFeeds();
                } else {
                    // Empty responses trigger up to three immediate retries with the same pageNum.
                    // For example, three empty replies in a row raise the count to 3, and a fourth
                    // empty reply stops retrying.
                    if (emptyRetries < 3) {
                        emptyRetries++;
                        loadFeeds(false);
                    }
                }

                if (refreshLayout != null) {
                    refreshLayout.h();
                }
                if (verViewPager != null) {
                    // Recomputed for the current item because the page count has just changed.
                    updateLoadMoreState(verViewPager.getCurrentItem());
                }
                if (loadingView != null && handler != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loadingView.hideLoading();
                        }
                    }, 200);
                }
                // Only the overlay's retry passes true, so the player state is refreshed after a
                // retry.
                if (scrollToTop) {
                    updatePlayerState();
                }
                loadingMore = false;
                // An empty list is reported as a request failure with the reason "code = 0".
                if (data.list == null || (data.list != null && data.list.size() <= 0)) {
                    reportPageEvent("", "code = 0");
                }
                firstLoad = false;
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // The failure view is shown only when nothing has loaded yet; a failed later page
                // leaves the pages already shown in place.
                if (loadingView != null && pageNum == 1) {
                    loadingView.showNetworkFailed();
                }
                if (refreshLayout != null) {
                    refreshLayout.h();
                }
                loadingMore = false;
                emptyRetries = 0;
                if (ex != null) {
                    reportPageEvent("", ex.getMessage());
                } else {
                    reportPageEvent("", "message未知");
                }
                firstLoad = false;
            }
        });
    }

    /**
     * Swaps the page after currentPosition for an ad page when (currentPosition + 2) is a multiple
     * of getVERPOSTION() + 1. For example, with getVERPOSTION() returning 4 the divisor is 5, so
     * currentPosition 3, 8 and 13 turn pages 4, 9 and 14 into ads. The ad page copies the header,
     * and its SDKADBean keeps the feed.
     */
    public void maybeInsertAd(int currentPosition) {

        try {
            if(currentPosition < pageData.size()-1) {
                // If the next page already holds an SDKADBean, this cast throws and the catch
                // below logs it, so no second ad is built for that page.
                SDkAdManager.getnewSDkAdManager().checkSDKADget(((FeedBean) pageData.get(currentPosition + 1).get(1)).getTopics().stid, "1");
                int AD_POSITION = SDkAdManager.getnewSDkAdManager().getVERPOSTION() + 1;
                int nextPosition = currentPosition + 1;
                //第一条视频流开始计算 (currentPosition + 1)=2 因为跳过第一条取第二条视频流作为插入位置
                if ((currentPosition + 1 + 1) % AD_POSITION == 0 && pagerAdapter != null && pageData != null && pageData.size() > nextPosition) {
                    Logger.e("homefeed", "VVVVVV------>postion = " + currentPosition + "------->添加广告位置 = " + (nextPosition));
                    List<BaseItemData> feedData = pageData.get(nextPosition);//用下一个位置视频
                    // A page that already carries an ad is left unchanged, so repeated selections
                    // do not wrap it twice.
                    if (feedData.size() > 1 && !(feedData.get(1) instanceof SDKADBean)) {
                        q centerAd = SDkAdManager.getnewSDkAdManager().getCenterAD();
                        if (centerAd != null) {
                            List<BaseItemData> adPage = new ArrayList<>();
                            adPage.addAll(feedData);
                            FeedBean ADFeed = (FeedBean) adPage.get(1);
                            SDKADBean sdkAdBean = new SDKADBean();
                            sdkAdBean.adFeed = centerAd;
                            sdkAdBean.feedBean = ADFeed;
                            // The SDKADBean replaces the feed at index 1, which is where the
                            // preload loop and replaceAdWithFeed look for it.
                            adPage.remove(1);
                            adPage.add(sdkAdBean);
                            pageData.remove(nextPosition);
                            pagerAdapter.notifyDataSetChanged();
                            pageData.add(nextPosition, adPage);
                            pagerAdapter.notifyDataSetChanged();
                            VideoDataReporter.reportAdInsert(ADFeed.getTopics().stid, ADFeed.getSmid());
                        }
                    }
                }
            }
        }  catch (Exception e){
            Logger.e("homefeed", "VVVVVVV广告添加 异常"+e.toString());
        }
    }

    @Override
    public void onChanged(boolean clickedEnable) {
        setClickEnabled(clickedEnable);
    }

    public void setClickEnabled(boolean clickedEnable) {
        if (userTabLayout != null) {
            userTabLayout.setClickEnable(clickedEnable);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            // More data is requested once fewer than three pages would remain. With 10 pages,
            // selecting position 8 gives 8 + 3 = 11 > 10 and starts a load, while position 7 does
            // not.
            if (pageData != null && (position + 3) > pageData.size()) {
                if (!loadingMore) {
                    loadFeeds(false);
                }
            }
            // The argument is the constant 2; dispatchPlayerEvent sends it to the holder at
            // currentPosition, which was set above.
            dispatchPlayerEvent(2);
            refreshPreviousPage();
            // The swipe direction is taken from currentPosition against lastPosition, so this has
            // to run before lastPosition is overwritten below.
            sendPushSwitch();
            maybeInsertAd(currentPosition);
            updatePlayerState();
            checkHorizontalGuide();
            updateLoadMoreState(position);
            // Everything above has already used the old value as the page being left.
            lastPosition = position;
            notifyPageSelected(position);
            PagerChnagerUtile.getInterce().setPageViewChanger();

            //预加载后续视频
            for (int i = position + 1; i <= position + 4; i++) {
                if (i < pageData.size() && pageData.get(i).size() > 1 && pageData.get(i).get(1) instanceof FeedBean) {
                    List<BaseItemData> baseItemDataList = pageData.get(i);
                    Logger.e("PreloadManager", "baseItem Size:" + pageData.size() + " position:" + position+" i:"+i);
                    if (baseItemDataList.size() > 1) {
                        FeedBean feedBean = (FeedBean) baseItemDataList.get(1);
                        PreloadManager.getInstance().addPreloadUrl(Utils.getPlayUrl(feedBean.getMeta_data().getPlay_urls()));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Callbacks from the pager items: a love click restarts the current page, a double tap likes
     * only when the feed is not already liked, and a share request switches the tab to the WeChat
     * share type.
     */
    private LoveClickCallback pagerCallback = new LoveClickCallback() {
        @Override
        public void onLoveClick() {
            resumePlayerDelayed();
        }

        @Override
        public void onDoubleTapLike() {
            if (userTabLayout != null) {
                userTabLayout.likeIfNotLiked();
            }
        }

        @Override
        public void showWxShare() {
            if (userTabLayout != null) {
                userTabLayout.setLayoutShareType(userTabLayout.TYPE_SHARE_WX);
            }
        }
    };


    /**
     * The argument is passed to the holder as a value; the holder is always the one at
     * currentPosition.
     */
    public void dispatchPlayerEvent(int position) {
        if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
            ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).dispatchPageSelected(position);
        }
    }

    /**
     * Uses lastPosition, so it has to run before onPageSelected updates it.
     */
    public void refreshPreviousPage() {
        if (pagerAdapter != null) {
            pagerAdapter.onItemPageChanged(lastPosition);
        }
    }

    /**
     * Calls b(true) only when position is at or past the last page. With 10 pages, position 9
     * gives true and 8 gives false; with no pages, size - 1 is -1, so any position gives true.
     */
    public void updateLoadMoreState(int position) {
        if (verViewPager != null && pageData != null && null != refreshLayout) {
            if (position >= (pageData.size() - 1)) {
                refreshLayout.b(true);
            } else {
                refreshLayout.b(false);
            }
        }
    }

    /**
     * Type "1" means the new index is higher than the old one; equal or lower gives "2".
     */
    public void sendPushSwitch() {
        if (pagerAdapter != null) {
            VerPushSwithBean switchBean = new VerPushSwithBean();
            switchBean.impressionId = "";
            if (currentPosition > lastPosition) {
                switchBean.type = "1";
            } else {
                switchBean.type = "2";
            }

            // The switch record goes to the page being left, and then the newly selected page's
            // exposure is reported.
            pagerAdapter.reportSwipeResult(lastPosition, switchBean);
            pagerAdapter.reportExposure(currentPosition);
        }
    }

    /**
     * The vertical guide is queued only until MoveHelper records it. The flag is set when it is
     * queued, so a second call before it shows (bindViews, then pause) queues no second guide that
     * the page touch, waking only the newest, would leave blocking the tip queue.
     */
    public void showGuideIfNeeded() {
        if (!MoveHelper.isUserMoveUpDown() && guideView != null) {
            guideTip = new TipTaskSecond();
            guideTip.setCallback(new AbstractTask.Callback2() {
                @Override
                public void call() {
                    guideView.setVerGuideShow();
                    guideView.setVisibility(View.VISIBLE);
                }
            });
            MoveHelper.setUserMoveUpDown();
            TaskQueueHolder.getInstance().enqueue(guideTip);
        }
    }

    private void checkHorizontalGuide() {
        // MoveHelper.lastPosition counts page selections. From 0, five selections raise it to 5
        // and the sixth enqueues the horizontal guide and resets it. itemCount rises each time the
        // guide shows, so after two shows the counter only keeps rising.
        if (!MoveHelper.isUserMoveRight()) {
            if (MoveHelper.lastPosition < 5 || guideView == null || MoveHelper.itemCount >= 2) {
                MoveHelper.lastPosition++;
                return;
            }
            MoveHelper.lastPosition = 0;
            guideTip = new TipTaskSecond();
            guideTip.setCallback(new AbstractTask.Callback2() {
                @Override
                public void call() {
                    MoveHelper.itemCount++;
                    guideView.setVisibility(View.VISIBLE);
                    guideView.setHorGuideShow();
                }
            });
            TaskQueueHolder.getInstance().enqueue(guideTip);
        }
    }

    @Override
    public void onPageTouch() {
        // The guide is hidden and its task woken so the tip queue can move on. guideTip is not
        // cleared, so later touches wake the same task again.
        if (guideTip != null) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
                guideView.stopAnimation();
            }
            guideTip.wake();
        }
    }

    /**
     * Only the pause task is posted, so the current holder pauses on a later loop pass. The
     * comment panel is hidden right away.
     */
    @Override
    public void pauseCurrent() {
        if (uiHandler != null) {
            uiHandler.post(pauseCurrentTask);
        }

        hideComments();
    }

    @Override
    public void resumeCurrent() {
        // Only posted here; resumeCurrentTask checks the visibility flag when it runs, not at post
        // time.
        if (uiHandler != null) {
            uiHandler.post(resumeCurrentTask);
        }
    }

    @Override
    public void checkPrompts() {
        try {
            if (AppSettings.getInstance().treasureEnabled) {
                // A new RedEnvelopeManager is created on each call; onDestroy releases only the
                // one made last.
                redEnvelopeManager = new RedEnvelopeManager(getContext(), loginHelper, this);
                redEnvelopeManager.checkRedEnvelope();
            }
            checkNotificationPermission();
            showGuideIfNeeded();
        } catch (Exception e) {

        }
    }

    @Override
    public void reset() {
        // Only marks the refresh; the next onSupportInvisible reports result "3" for it.
        this.setPendingRefresh();
    }

    @Override
    public boolean hideTopicSearchIfShowing() {
        if (null != searchTopicView && searchTopicView.isShowing) {
            searchTopicView.hide();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideTopicHeaderIfShowing() {
        if (videoHeadView != null && videoHeadView.getVisibility() == View.VISIBLE) {
            hideTopicHeader();
            return true;
        }
        return false;
    }

    @Override
    public void showTopic(String source) {
        // An empty source is ignored, so no topic request is made for it.
        if (StringUtils.isNotEmpty(source)) {
            loadTopicFeed(source);
        }
    }

    private ApiCall<FeedBean> topicFeedCall;

    /**
     * Fetches one feed by id and shows it as a page after the current one. topicItems is replaced
     * first, so items from an earlier unfinished request are dropped.
     */
    public void loadTopicFeed(String topic) {
        topicItems = new ArrayList<>();
        if (topicFeedCall != null) {
            topicFeedCall.cancel();
        }
        // Created here if missing, so the call also works before initServices has run.
        if (serviceFactory == null) {
            serviceFactory = ApiFactory.create();
        }
        if (videoService == null) {
            videoService = serviceFactory.create(VideoApi.class);
        }

        topicFeedCall = videoService.getMediaInfo(topic);
        topicFeedCall.subscribe(new SimpleApiCall<FeedBean>() {
            @Override
            public void onNext(FeedBean data) throws Exception {
                // A feed without topics is ignored, matching the filter in loadFeeds.
                if (data != null && data.getTopics() != null) {
                    HeaderPageBean headPage = new HeaderPageBean();
                    headPage.feedBean = data;

                    topicItems.add(headPage);
                    topicItems.add(data);
                    showTopicFeeds();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    //显示话题页面数据
    public void showTopicFeeds() {
        // Needs both topic items and at least one feed page. If pageData is still empty,
        // topicItems is kept and the loadFeeds success path calls this again once pages exist.
        if (topicItems == null || topicItems.size() <= 0) {
            return;
        }
        if (topicItems != null && topicItems.size() > 0 && pageData != null && pageData.size() > 0) {
            if (null != searchTopicView && searchTopicView.isShowing) {
                searchTopicView.hide();
            }
            if (userTabLayout != null && userTabLayout.isCommentDialogShowing()) {
                userTabLayout.dismissCommentDialog();
            }
            // Closes the host's drawer only when the activity implements FragmentHost.
            if (getActivity()!=null && getActivity() instanceof com.yixia.bridge.host.FragmentHost){
                ((com.yixia.bridge.host.FragmentHost)getActivity()).closeDrawer();
            }
            if (videoHeadView != null && videoHeadView.getVisibility() == View.VISIBLE) {
                videoHeadView.stopAllPlayers();
                videoHeadView.startPlayer();
                videoHeadView.setVisibility(View.GONE);
            }
            // topicItems is replaced after appending, so a later call from loadFeeds does not add
            // the same page again.
            appendFeeds(topicItems);
            topicItems = new ArrayList<>();
        }
    }

    //更新视频播放状态
    public void updatePlayerState() {
        // The check reads the holder at currentPosition, but the stop goes to lastPosition. From
        // onPageSelected this runs before lastPosition is updated, so the page just left is
        // stopped. Otherwise a reload of the current holder is posted and the bar and clicks are
        // turned back on.
        if (uiHandler != null && pagerAdapter != null && isPlayerPlaying()) {
            ((HorPageHolder) pagerAdapter.getInstantiatedItem(lastPosition)).stopPlayback();
            setClickEnabled(false);
            setBottomBarVisible(false);
        } else if (uiHandler != null) {
            uiHandler.post(prepareTask);
            setClickEnabled(true);
            setBottomBarVisible(true);
        }
    }

    //暂停播放跟点击事件状态同步
    public void pausePlayback() {
        if (uiHandler != null && pagerAdapter != null && isPlayerPlaying()) {
            ((HorPageHolder) pagerAdapter.getInstantiatedItem(lastPosition)).stopPlayback();
            setClickEnabled(false);
        } else if (uiHandler != null) {
            uiHandler.post(resumeTask);
            setClickEnabled(true);
        }
    }

    public boolean isPlayerPlaying() {
        // Null-safe; the result is whatever updateAdState returns for the holder at
        // currentPosition, and false when that item is missing or not a HorPageHolder.
        return pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder
                && (((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).updateAdState());
    }

    public void pausePlayerDelayed() {
        if (uiHandler != null) {
            uiHandler.post(stopCurrentTask);
        }
    }

    public void resumePlayerDelayed() {
        if (uiHandler != null) {
            uiHandler.post(startCurrentTask);
        }
    }

    public void pauseCurrentPlayer() {
        if (uiHandler != null) {
            uiHandler.post(stopCurrentTask);
        }
    }

    public void prepareCurrentPlayer() {
        if (uiHandler != null) {
            uiHandler.post(prepareTask);
        }
    }

    /**
     * Built when the fragment is constructed. Every task posted to it reads currentPosition when
     * it runs, not when it was posted, so a page change in between redirects it to the new page.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).reloadAll();
            }
        }
    };

    Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).bindCurrentFeed();
            }
        }
    };

    Runnable stopCurrentTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).stopPlayback();
            }
        }
    };

    /**
     * Pairs with resumeCurrentTask through playPending; onSupportVisible checks that flag before
     * it starts its own playback handling.
     */
    Runnable pauseCurrentTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).requestPauseCurrent();
                // Set only when a holder was actually paused. onShow leaves playback alone while
                // this is true.
                playPending = true;
            }
        }
    };
    public boolean playPending = false;

    Runnable resumeCurrentTask = new Runnable() {
        @Override
        public void run() {
            // When the visibility flag is off, the pending flag is dropped and nothing resumes. A
            // later onSupportVisible then handles playback itself.
            if (!visible) {
                playPending = false;
                return;
            }

            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).requestResumeCurrent();
                playPending = false;
            }
        }
    };

    Runnable startCurrentTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                    && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).startCurrentPage();
            }
        }
    };

    public void setSkipResume(boolean skip) {
        this.skipResume = skip;
    }

    //切换页面更新底边栏内容
    public void updateTabForItem(BaseItemData item) {
        // Any exception, including a null userTabLayout, is swallowed, which leaves the tab in its
        // previous state.
        try {
            if (item != null && item instanceof FeedBean) {
                userTabLayout.setParams(this, (FeedBean) item);
                userTabLayout.setClickEnable(true);
            } else {
                userTabLayout.setClickEnable(false);
            }
        } catch (Exception e) {

        }
    }

    public void applyPageVisibility(int position) {
        // Page 0 hides the tab, topic icon, chest and comment player; any other page shows them.
        // The chest is touched only when the feature is on.
        if (position == 0) {
            userTabLayout.setLayoutVisit(View.GONE);
            topicIconView.setVisibility(View.GONE);
            if (AppSettings.getInstance().treasureEnabled) {
                treasureChestView.setVisibility(View.GONE);
            }
            hideComments();
        } else {
            userTabLayout.setLayoutVisit(View.VISIBLE);
            topicIconView.setVisibility(View.VISIBLE);
            if (AppSettings.getInstance().treasureEnabled) {
                treasureChestView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initCommentBarrage() {
        if (userTabLayout != null) {
            // Opening and closing the comment panel starts and stops barrage playback for every
            // listener registered with BarrageManager.
            userTabLayout.setICommentBarrageListener(new CommentPanelListener() {
                @Override
                public void show() {
                    BarrageManager.dispatchStart();
                }

                @Override
                public void hide() {
                    BarrageManager.dispatchStop();
                }
            });
        }
    }

    @Override
    public void onBarrageItem(BaseItemData itemData, int position) {
        if (itemData != null && itemData instanceof FeedBean) {
            currentFeed = (FeedBean) itemData;
        } else {
            currentFeed = null;
        }
        updateTabForItem(itemData);
        applyPageVisibility(position);
        showAudioFor(itemData);
        updateCommentBar(itemData);
    }

    /**
     * Smid of the feed the comment bar was last bound to. It is cleared whenever the bar is
     * hidden, so returning to the same feed rebinds it.
     */
    private String lastSmid = "";

    public void updateCommentBar(BaseItemData item) {
        if (item != null && item instanceof FeedBean) {
            setBottomBarVisible(true);
            // Rebinds only when the smid changes; moving from smid A to A again keeps the comment
            // view's state.
            if (!lastSmid.equals(((FeedBean) item).getSmid())) {
                lastSmid = ((FeedBean) item).getSmid();

                if (commentView != null) {
                    commentView.resetState();
                    commentView.bindData((FeedBean) item);
                }

            }

        } else {
            setBottomBarVisible(false);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        // Hiding also clears lastSmid, so the next visible feed is bound even if it is the same
        // one as before.
        if (visible) {
            commentGroup.setVisibility(View.VISIBLE);
            audioRecordView.setVisibility(View.VISIBLE);
        } else {
            commentGroup.setVisibility(View.GONE);
            audioRecordView.setVisibility(View.GONE);
            lastSmid = "";
        }
    }

    public void hideComments() {
        // Stops the comment view's player; the comment views themselves stay visible.
        if (commentView != null) {
            commentView.stopCurrentPlayer();
        }
    }

    public void showFeedsFromList(List<FeedBean> data) {
        HeaderPageBean headPage = new HeaderPageBean();
        // Only the first feed of the list becomes a page.
        if (data != null && data.get(0) != null) {
            headPage.feedBean = data.get(0);

            List<BaseItemData> itemsPage = new ArrayList<>();
            itemsPage.add(headPage);
            itemsPage.add(data.get(0));
            appendFeeds(itemsPage);
        }
    }

    public void loadSingleFeed(String smid) {
        // A feed page load cancelled here never runs its callback, so loadingMore is reset here to
        // let onPageSelected request pages again.
        if (feedCall != null) {
            feedCall.cancel();
            loadingMore = false;
        }
        feedCall = videoService.loadTopicFeed(smid, "");
        feedCall.subscribe(new SimpleApiCall<VerFeedBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(VerFeedBean data) throws Exception {
                // An empty or missing list shows the same toast as a failed request.
                if (data != null && data.list != null && data.list.size() > 0) {
                    showFeedsFromList(data.list);
                } else {
                    ToastUtils.showToast(getContext().getString(R.string.mpsmallvideo_no_video));
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                ToastUtils.showToast(getContext().getString(R.string.mpsmallvideo_no_video));
            }
        });
    }

    /**
     * Picking a topic in a comment loads that feed as a single page next to the current one.
     */
    public CommentSendListener commentSendListener = new CommentSendListener() {
        @Override
        public void onTopicSelected(String data) {
            if (StringUtils.isNotEmpty(data)) {
                loadSingleFeed(data);
            }
        }
    };

    /**
     * Inserts one page and scrolls to it. At or past the last page it is appended; otherwise it
     * goes right after the current page. With 10 pages and page 3 selected, it lands at index 4,
     * and ads after it are then turned back into feeds.
     */
    public void appendFeeds(final List<BaseItemData> data) {
        if (data != null && data.size() > 0 && verViewPager != null && pagerAdapter != null) {
            final int count = verViewPager.getCurrentItem();
            if ((pageData.size() - 1) <= count) {
                // The ad check uses the index the page will take. With no pages, size - 1 is -1,
                // so the page is appended at index 0.
                pageData.add(insertAdIntoList(pageData.size(), data));
                pagerAdapter.setCurrentPosition(pageData.size() - 1);
                pagerAdapter.notifyDataSetChanged();
                // Posted, so the page is selected on a later pass of uiHandler's loop, after this
                // method has returned.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        verViewPager.setCurrentItem(pageData.size() - 1, true);
                    }
                });
            } else if (pageData.size() > (count + 1)) {
                pageData.add((count + 1), insertAdIntoList((count + 1), data));
                pagerAdapter.setCurrentPosition((count + 1));
                pagerAdapter.notifyDataSetChanged();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        verViewPager.setCurrentItem((count + 1), true);
                        // Runs after the selection, so ad pages placed relative to the old order
                        // are turned back into feeds.
                        replaceAdWithFeed((count + 1));
                    }
                });
            }
        }
    }

    /**
     * May replace item 1 of data in place with an SDKADBean when (index + 1) is a multiple of
     * getVERPOSTION(), with no +1 as in maybeInsertAd. With getVERPOSTION() = 4, indexes 3, 7 and
     * 11 get ads. The same list is returned.
     */
    public List<BaseItemData> insertAdIntoList(int index, List<BaseItemData> data) {
        try {
                SDkAdManager.getnewSDkAdManager().checkSDKADget(((FeedBean) data.get(1)).getTopics().stid, "1");
                int POSTION = SDkAdManager.getnewSDkAdManager().getVERPOSTION();
                //第一条视频流开始计算 (index + 1)=2 因为跳过第一条取第二条视频流作为插入位置
                if ((index + 1) % POSTION == 0 && pagerAdapter != null && pageData != null) {
                    q centerAd = SDkAdManager.getnewSDkAdManager().getCenterAD();
                    if (centerAd != null) {
                        FeedBean ADFeed = (FeedBean) data.get(1);
                        SDKADBean sdkAdBean = new SDKADBean();
                        sdkAdBean.adFeed = centerAd;
                        sdkAdBean.feedBean = ADFeed;
                        data.remove(1);
                        data.add(sdkAdBean);
                        VideoDataReporter.reportAdInsert(ADFeed.getTopics().stid, ADFeed.getSmid());
                    }
                }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Turns every ad page after currentIndex back into a feed page. Each one becomes a new list
     * holding the header and the stored feed, and the adapter is notified after each change.
     */
    public void replaceAdWithFeed(int currentIndex) {
        try {
            if (pageData != null && pageData.size() > currentIndex) {
                for (int i = currentIndex + 1; i < pageData.size(); i++) {
                    if (pageData.get(i) != null && pageData.get(i).size() > 1 && pageData.get(i).get(1) != null
                            && pageData.get(i).get(1) instanceof SDKADBean) {
                        List<BaseItemData> listData = new ArrayList<>();
                        List<BaseItemData> adPage = pageData.get(i);
                        SDKADBean adBean = (SDKADBean) adPage.get(1);
                        adPage.remove(1);
                        adPage.add(adBean.feedBean);
                        listData.addAll(adPage);
                        pageData.remove(i);
                        pageData.add(i, listData);
                        pagerAdapter.setCurrentPosition(i);
                        pagerAdapter.notifyDataSetChanged();
                        VideoDataReporter.reportAdReplace(adBean.feedBean.getTopics().stid, adBean.feedBean.getSmid());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Time of the last accepted click, compared against the current time in onClick.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        // 500ms 内的重复点击不处理
        if (System.currentTimeMillis() - lastClickTime > 500) {
            // The button report is sent for any accepted click before the view id is checked.
            if (currentFeed != null) {
                DeliverStatistics.getInstance().reportFeedButtonClick(currentFeed.getSmid(), "3");
            }
            lastClickTime = System.currentTimeMillis();
            if (view.getId() == R.id.verhor_home_item_topic_view) {
                // Stays empty when the current page has no header topic or the lookup throws, so
                // the search panel then opens with an empty id.
                String stid = "";
                try {
                    if (pageData != null && pageData.size() > currentPosition && pageData.get(currentPosition) != null
                            && pageData.get(currentPosition).get(0) != null
                            && pageData.get(currentPosition).get(0) instanceof HeaderPageBean) {
                        HeaderPageBean headPage = (HeaderPageBean) pageData.get(currentPosition).get(0);
                        if (headPage.feedBean != null && headPage.feedBean.getTopics() != null
                                && StringUtils.isNotEmpty(headPage.feedBean.getTopics().getStid())) {
                            stid = headPage.feedBean.getTopics().getStid();
                        }
                    }
                } catch (Exception e) {

                }
                if (searchTopicView != null) {
                    searchTopicView.show(stid);
                    hideComments();
                }
            }
        }
    }

    /**
     * Routes a pager item click to the bottom tab's comment button.
     */
    public View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (userTabLayout != null) {
                userTabLayout.performCommentClick();
            }
        }
    };

    /**
     * When the adapter reports a page change, the holder at that position drops its cached feeds.
     */
    public HorPageVideoAdapter.PageChangeListener itemViewCallback = new HorPageVideoAdapter.PageChangeListener() {
        @Override
        public void onPageChanged(int position) {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(position) != null
                    && pagerAdapter.getInstantiatedItem(position) instanceof HorPageHolder) {
                ((HorPageHolder) pagerAdapter.getInstantiatedItem(position)).clearCachedFeeds();
            }
        }
    };

    public void showTopicHeader() {
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            // Width is 0 before layout, which makes the slide a no-op while the fade still runs.
            int innerDist = videoHeadView.getWidth();

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(videoHeadView, "alpha", 0f, 1f);
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(videoHeadView, "translationX", -innerDist, 0f);

            fadeIn.setDuration(300);
            slideIn.setDuration(300);
            animatorSet.play(fadeIn).with(slideIn);
            animatorSet.start();
            // Binds the header of the current page; with an empty pageData this throws and the
            // catch skips the rest, leaving the animation running.
            videoHeadView.rebindPageBean((HeaderPageBean) pageData.get(currentPosition).get(0));
            videoHeadView.setVisibility(View.VISIBLE);
            videoHeadView.stopAllPlayers();
            videoHeadView.startPlayer();
            if (commentGroup != null && audioRecordView != null) {
                commentGroup.setVisibility(View.GONE);
                commentView.stopCurrentPlayer();
                audioRecordView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    public void hideTopicHeader() {
        AnimatorSet animatorSet = new AnimatorSet();
        int innerDist = videoHeadView.getWidth();

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(videoHeadView, "alpha", 1f, 0f);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(videoHeadView, "translationX", 0f, -innerDist);

        fadeOut.setDuration(300);
        slideOut.setDuration(300);
        animatorSet.play(fadeOut).with(slideOut);
        animatorSet.start();
        videoHeadView.stopAllPlayers();
        // The view is hidden and playback state refreshed only when the fade ends, so the header
        // stays visible while it animates out.
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                videoHeadView.setVisibility(View.GONE);
                updatePlayerState();
                videoHeadView.resetContent();
            }
        });
    }

    public void registerEventBus() {
        try {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        } catch (Exception ex) {

        }
    }

    private void registerLoginBus() {
        UserSession.getInstance().addSyncListener(this);
    }

    public void unregisterEventBus() {
        try {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception ex) {

        }
    }

    /**
     * Subscribed to Object on the main thread, so it receives every event on the default bus; only
     * RelationEventBean is acted on.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object obj) {
        try {
            if (obj != null && obj instanceof RelationEventBean && pageData != null && pageData.size() > 0) {
                if (StringUtils.isNotEmpty(((RelationEventBean) obj).getSuid())) {
                    for (int i = 0; i < pageData.size(); i++) {
                        if (pageData.get(i) != null && pageData.get(i).size() > 0 && pageData.get(i).get(0) != null && pageData.get(i).get(0) instanceof HeaderPageBean) {
                            // Each page whose header topic stid equals the suid gets its follow
                            // flag set: 1 when isFollowed() is true, 0 otherwise. An exception on any
                            // page ends the loop.
                            if (((HeaderPageBean) pageData.get(i).get(0)).feedBean != null && ((RelationEventBean) obj).getSuid().equals(((HeaderPageBean) pageData.get(i).get(0)).feedBean.getTopics().getStid())) {
                                if (((RelationEventBean) obj).isFollowed()) {
                                    ((HeaderPageBean) pageData.get(i).get(0)).feedBean.getTopics().setIs_follow(1);
                                } else {
                                    ((HeaderPageBean) pageData.get(i).get(0)).feedBean.getTopics().setIs_follow(0);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Comment audio playback is enabled while the screen is visible; onSupportInvisible turns
        // it off.
        commentView.setAudioFinalDataPlayEnable(true);
        pendingRefresh = false;

        // When skipResume is set, the header players and feed playback are left as they are.
        if (!skipResume) {
            try {
                if (null != videoHeadView && videoHeadView.getVisibility() == View.VISIBLE) {
                    videoHeadView.stopAllPlayers();
                    videoHeadView.startPlayer();
                } else if (pageData != null && pageData.size() > 0) {
                    // playPending true means pauseCurrentTask paused a holder and no resume has
                    // run, so this does not restart or rebind it.
                    if (!playPending) {
                        pausePlayback();
                    }
                }
            } catch (Exception ex) {
                // If the header handling threw, the header is hidden and the feed playback step is
                // tried again.
                if (null != videoHeadView) {
                    videoHeadView.setVisibility(View.GONE);
                }
                if (pageData != null && pageData.size() > 0) {
                    if (!playPending) {
                        pausePlayback();
                    }
                }
            }
        }

        Logger.e("homefeedceshi", "ver fragment visiable");
        // The home report is skipped while the comment dialog is open.
        if (userTabLayout == null || (userTabLayout != null && !userTabLayout.isCommentDialogShowing())) {
            ReportDispatcher.getInstance().dispatch(ReportSource.HOME);
        }
        if (refreshOnResume && pagerAdapter != null) {

            pagerAdapter.reportExposure(currentPosition);
            if (commentView != null) {
                commentView.reportVisibleExposure();
            }
            refreshOnResume = false;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving the screen reports type "5" for the current page, unless reloadFlag is set. That
        // flag is then cleared, so only one leave is skipped.
        if (pagerAdapter != null && !(AppSettings.getInstance().reloadFlag)) {
            VerPushSwithBean switchBean = new VerPushSwithBean();
            switchBean.impressionId = "";
            if (pendingRefresh) {
                switchBean.result = "3";
            } else {
                switchBean.result = "2";
            }
            switchBean.type = "5";

            pagerAdapter.reportSwipeResult(currentPosition, switchBean);
        }

        if (AppSettings.getInstance().reloadFlag) {
            AppSettings.getInstance().reloadFlag = false;
        }

        // The holder stop is posted, while the comment player is stopped right away below.
        this.pausePlayerDelayed();
        Logger.e("homefeedceshi", "ver fragment invisiable");
        refreshOnResume = true;
        hideComments();
        commentView.setAudioFinalDataPlayEnable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration made in onViewCreated is removed here so the registries stop reaching
        // this fragment.
        BarrageRegistry.unregister(this);
        CommentEventRegistry.unregister(commentSendListener);

        unregisterEventBus();
        // a later login no longer reaches this screen's chest or its envelope manager
        UserSession.getInstance().removeSyncListener(this);
        if (redEnvelopeManager != null) {
            redEnvelopeManager.release();
        }

        if (treasureChestView != null) {
            treasureChestView.stopCountDown();
        }
    }

    @Override
    public void onGetTreasure(long time) {
        //获取宝箱点击事件
        AppPreferences.putBoolean("treasure_chest_is_choice", true);
        if (!UserSession.getInstance().isLogin()) {
            loginHelper.checkLogin(getContext());
        } else {
            long number = treasureChestView.getCanGetThreasureNum();
            if (number > 0) {
                fetchTreasureReward();
            } else {
                long currentTime = AppPreferences.getLong("treasure_chest_current_time_tip", 0);
                boolean isCurrentDay = false;
                if (currentTime == 0) {
                    AppPreferences.putLong("treasure_chest_current_time_tip", System.currentTimeMillis());
                    isCurrentDay = false;
                } else {
                    isCurrentDay = DateUtil.isSameDate(currentTime);
                }

                if (isCurrentDay) {
                    TaskWebOpener.openTaskWebView(getContext());
                } else {
                    AppPreferences.putLong("treasure_chest_current_time_tip", System.currentTimeMillis());
                    TreasureGuideManager.getInstance().showNextChestDialog(getContext(), treasureChestView.getCurrentNextTime());
                }
            }
        }
    }

    private void fetchTreasureReward() {
        if (treasureRewardCall != null) {
            treasureRewardCall.cancel();
        }
        treasureRewardCall = videoService.fetchChest();
        treasureRewardCall.subscribe(new SimpleApiCall<VerGetTreasureChestBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(VerGetTreasureChestBean data) throws Exception {
                // A false status leaves the chest unchanged; on success the shake stops, the
                // dialog shows the coins and the rule is fetched again.
                if (data != null && data.getStatus()) {
                    int coin = data.getCoin();

                    if (treasureChestView != null) {
                        treasureChestView.stopShake();
                        TreasureGuideManager.getInstance().showOpenDialog(getContext(), coin, 1, null);
                        refreshTreasureRule();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // Only ApiException messages are shown to the user; other errors are dropped
                // silently.
                if (ex != null && ex instanceof ApiException) {
                    ToastUtils.showToast(ex.getMessage());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Does nothing when the chest feature is off. Logged-out users get the logout state at once;
     * logged-in users fetch the rule and cancel any earlier rule request first.
     */
    private void refreshTreasureRule() {
        if (AppSettings.getInstance().treasureEnabled) {
            if (UserSession.getInstance().isLogin()) {
                if (treasureRuleCall != null) {
                    treasureRuleCall.cancel();
                }
                treasureRuleCall = videoService.getChestRule();
                treasureRuleCall.subscribe(new ApiCallback<VerTreasureRuleBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(VerTreasureRuleBean data) throws Exception {
                        // With no box, the chest counts down from the returned time; a null reply
                        // or an existing box shows the logout state.
                        if (data != null && !data.isHasBox()) {
                            long time = data.getTime();
                            treasureChestView.setTreasureRule(time);
                        } else {
                            treasureChestView.setTreasureLogoutStates();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (ex != null && ex instanceof ApiException) {
                            ToastUtils.showToast(ex.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                treasureChestView.setTreasureLogoutStates();
            }
        }

    }

    @Override
    public void onUserSaved(POUser user) {
        if (AppSettings.getInstance().treasureEnabled) {
            refreshTreasureRule();
            if (userTabLayout != null) {
                userTabLayout.onPageResumed();
            }
            try {
                if (pageData != null && pageData.size() <= 0) {
                    loadFeeds(false);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onLogout() {
        if (AppSettings.getInstance().treasureEnabled) {
            if (treasureChestView != null) {
                treasureChestView.setTreasureLogoutStates();
            }
        }

    }

    @Override
    public void onLoadThresholdReached() {
        if (!AppPreferences.getBoolean("send_voice_guide_type", false)) {
            TreasureGuideManager.getInstance().showSendVoiceGuide(getContext(), (ViewGroup) rootView, audioRecordView);
        }
    }

    /**
     * The parameter shadows the field of the same name, so the holder at the passed index is
     * refreshed.
     */
    public void notifyPageSelected(int currentPosition) {
        if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentPosition) != null
                && pagerAdapter.getInstantiatedItem(currentPosition) instanceof HorPageHolder) {
            ((HorPageHolder) pagerAdapter.getInstantiatedItem(currentPosition)).refreshFeed();
        }
    }

    public void reportPageEvent(String topic, String reason) {
        String source = "2";
        // "0" marks a failure during the first load and "2" any later one; only the reason is sent
        // with it.
        if (firstLoad) {
            source = "0";
        } else {
            source = "2";
        }
        DeliverStatistics.getInstance().reportRequestFail(source, "", reason);
    }

    private void checkNotificationPermission() {
        if (NotificationUtils.isNotificationEnabled(getContext())) {
            BaseApp.getInstance().getPushModule().setEnabled(true, null);
        } else {
            BaseApp.getInstance().getPushModule().setEnabled(false, null);
            int notificationPermissionNumber = AppPreferences.getInt("home_notification_permission_show_count", 0);
            long showTime = AppPreferences.getLong("home_notification_permission_show_time", 0);
            // The tip shows at most three times, and only when isOver24Hour accepts the stored
            // time. With a stored count of 2, one more showing raises it to 3 and stops further
            // tips.
            if (notificationPermissionNumber < 3 && DateUtil.isOver24Hour(showTime, System.currentTimeMillis())) {
                TreasureGuideManager.getInstance().showTreasureTip(getContext());
                notificationPermissionNumber++;
                AppPreferences.putInt("home_notification_permission_show_count", notificationPermissionNumber);
                AppPreferences.putLong("home_notification_permission_show_time", System.currentTimeMillis());
            }
        }
    }

    private void showAudioFor(BaseItemData item) {
        // The record view is shown and bound only for feed items; headers and ads hide it.
        if (null != item && (item instanceof FeedBean)) {
            audioRecordView.setVisibility(View.VISIBLE);
            audioRecordView.setFeedBean((FeedBean) item);
        } else {
            audioRecordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAudioGuide() {
        // The guide is anchored to the comment view's first comment.
        TreasureGuideManager.getInstance().showAudioGuide(getContext(), (ViewGroup) rootView, commentView.getFitstCommentView());
    }

    @Override
    public void onCommentSelected() {
        // A visible audio guide is dismissed as soon as a comment is chosen.
        if (TreasureGuideManager.getInstance() != null && TreasureGuideManager.getInstance().audioGuideView != null &&
                TreasureGuideManager.getInstance().audioGuideView.getVisibility() == View.VISIBLE) {
            TreasureGuideManager.getInstance().audioGuideView.dismiss();
        }
    }

}
