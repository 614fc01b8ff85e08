/*
 * Shows one video in a vertical pager together with a top bar, a user tab bar, a floating comment
 * panel and an audio recorder. Once the view exists, services are built, views are wired and the
 * arguments are read, which starts a media-info request for the smid. A successful response is
 * appended to items and bound to the pager and the bars, and then the current page is refreshed.
 * Playback is driven by runnables posted to handler2, which act on the pager's instantiated item
 * at currentIndex when it is a VideoItemHolder.
 */
package com.yixia.verhvideo.video.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.f.lifecycle.BarrageManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.comment.smallvideo.CommentPanelListener;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.audiorecord.view.AudioRecordView;
import com.yixia.verhvideo.video.adapter.VideoListAdapter;
import com.yixia.verhvideo.video.api.VideoApi;
import com.yixia.verhvideo.video.audiocomment.VideoItemHolder;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.view.UserTabLayout;
import com.yixia.verhvideo.video.view.VideoDetailHorTopView;
import com.yixia.verhvideo.video.view.VideoFloatMediaCommentView;
import com.yixia.video.videoeditor.view.VerticalViewPager;
import com.yixia.widget.load.LoadingOverlay;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener {
    public VerticalViewPager viewPager;
    public VideoListAdapter pagerAdapter;
    public VideoDetailHorTopView topView;
    /**
     * Data list shared with pagerAdapter through setDataList; showFeed appends to it and
     * readArguments clears it.
     */
    public List<BaseItemData> items = new ArrayList<>();
    /**
     * Set to the same page as currentIndex in onPageSelected, after the refresh is posted; the
     * runnables read currentIndex instead.
     */
    public int currentPosition = 0;
    public ApiService netClient;
    private VideoApi videoService;
    private String smid = "";
    /**
     * Index of the selected page. Every playback runnable, and the pause and resume reports, look
     * it up in pagerAdapter.
     */
    private int currentIndex = 0;
    public int source = ReportSource.DEFAULT_SOURCE;
    private ImageView closeButton;
    private AudioRecordView audioRecordView;
    private RelativeLayout commentGroup;
    private VideoFloatMediaCommentView commentView;
    /**
     * It is created without a Looper argument, so it posts to the thread that built the fragment.
     * A message switches the pager, without smooth scrolling, to the page number in msg.what.
     */
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(msg.what, false);
        }
    };
    private MediaApi feedClickService;
    /**
     * Latest media-info request, kept so that a new fetch or onDestroyView can cancel it.
     */
    private ApiCall<FeedBean> feedCall;
    private LoadingOverlay loadingView;
    private FeedBean feedBean;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.verhor_layout_ver_detial_video, container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: initViews must run before readArguments, because the fetch it starts
        // calls showFeed and loadingView, which need the adapter, bars and overlay built there.
        initServices();
        initViews();
        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user comes back while the audio recorder's login dialog is still open, the
        // voice page is reported as shown again.
        if (audioRecordView != null) {
            if (audioRecordView.loginDialogShowing) {
                DeliverStatistics.getInstance().reportVoicePageShow("1");
            }
        }
    }

    /**
     * These callbacks are handed to each page through pagerAdapter and route page gestures to the
     * player and the tab bar.
     */
    private LoveClickCallback commentCallback = new LoveClickCallback() {
        @Override
        public void onLoveClick() {
            // Posts startRunnable, which starts the current holder's player.
            VideoDetailFragment.this.postStart();
        }

        @Override
        public void onDoubleTapLike() {
            // tabLayout is assigned in initViews, after this callback object is created, so it is
            // checked for null.
            if (tabLayout != null) {
                tabLayout.likeIfNotLiked();
            }
        }

        @Override
        public void showWxShare() {
            if (tabLayout != null) {
                tabLayout.setLayoutShareType(tabLayout.TYPE_SHARE_WX);
            }
        }
    };
    private UserTabLayout tabLayout;
    /**
     * Comment taps inside a page are forwarded to the tab bar's comment click handler.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabLayout != null) {
                tabLayout.performCommentClick();
            }
        }
    };

    public void initViews() {
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.detail_video_viewpager);
        topView = (VideoDetailHorTopView) rootView.findViewById(R.id.verhor_top_view);
        closeButton = (ImageView) rootView.findViewById(R.id.ver_detail_close);
        closeButton.setOnClickListener(this);
        topView.setBaseFragment(this);
        tabLayout =rootView.findViewById(R.id.verhor_home_usertablayout);
        tabLayout.setIsDetailView();
        // This runs after tabLayout is found, since setupCommentBarrage does nothing while
        // tabLayout is null.
        setupCommentBarrage();
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The adapter gets its comment listener, gesture callbacks and context before it is
        // attached, while items is still empty.
        pagerAdapter = new VideoListAdapter();
        pagerAdapter.setCommentListener(tabClickListener);
        pagerAdapter.setLoveClickCallBack(commentCallback);
        pagerAdapter.setContext(getContext());
        viewPager.setAdapter(pagerAdapter);
        audioRecordView =(AudioRecordView) rootView.findViewById(R.id.verhor_audiorecord);
        commentGroup = rootView.findViewById(R.id.ver_layout_comment_group);
        commentView = (VideoFloatMediaCommentView) rootView.findViewById(R.id.ver_layout_comment);
        // The comment panel and the audio recorder are registered as each other's callbacks, so
        // each can notify the other.
        commentView.setAudioCommentViewCallBack(audioRecordView);
        audioRecordView.setAudioRecordCallBack(commentView);
        // The overlay is built last and starts hidden; fetchFeed shows it when the request starts.
        setupLoadingView((ViewGroup) rootView.findViewById(R.id.rootview_verviewpage));
    }

    public void setupLoadingView(ViewGroup container) {
        loadingView = new com.yixia.widget.load.LoadingOverlay(getActivity(), container);
        loadingView.setBackgroundResource(R.drawable.comment_ver_bg_icon);
        loadingView.setFailTitleColor(Color.parseColor("#ffffff"));
        // Retry runs fetchFeed again with the current smid, which first cancels any request still
        // held in feedCall.
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                fetchFeed();
            }
        });
        loadingView.hideLoading();
    }

    public void initServices() {
        // Builds the API client and both service proxies; fetchFeed later builds its own MediaApi
        // proxy from a fresh client.
        netClient = ApiFactory.create();
        videoService = netClient.create(VideoApi.class);
        feedClickService = netClient.create(MediaApi.class);
    }

    public void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // When a FeedBean is passed, its own smid replaces the value under the smid key.
            // getInt yields 0 when source is missing.
            smid = bundle.getString("smid");
            source = bundle.getInt("source");
            Object object = bundle.get("feedbean");
            if (object instanceof FeedBean) {
                if (items != null) {
                    feedBean = (FeedBean) object;
                    smid = feedBean.getSmid();
                }
            }
            // items is emptied before the fetch. The passed FeedBean is used only for its smid
            // until the response replaces it.
            items.clear();
            fetchFeed();
            // The report source is set right away; onSupportVisible sets it again later unless it
            // equals DEFAULT_SOURCE.
            ReportDispatcher.getInstance().setSourceType(source);
        }
    }

    /**
     * Each call appends feedBean, so every successful response adds one page. After a single
     * fetch, items holds one page at index 0, which matches the initial currentIndex of 0.
     */
    public void showFeed() {
        items.add(feedBean);
        pagerAdapter.setDataList(items);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setParams(this, feedBean);
        topView.bindFeed(feedBean);
        bindFeedBean(feedBean);
        // postRefresh queues the stop and the rebind for a later pass of the loop.
        // resumeCurrentPlayer runs immediately and reports only if the item at currentIndex is
        // already a VideoItemHolder.
        postRefresh();
        resumeCurrentPlayer();
    }
    /**
     * A null feed hides the whole comment group. Otherwise the comment view is reset before the
     * new data is bound, and the recorder gets the same feed.
     */
    public void bindFeedBean(FeedBean feed) {
        if (feed != null) {
            commentGroup.setVisibility(View.VISIBLE);
            if (commentView != null) {
                commentView.resetState();
                commentView.bindData(feed);
            }
            if (audioRecordView != null) {
                audioRecordView.setFeedBean(feed);
            }
        } else {
            commentGroup.setVisibility(View.GONE);
        }
    }

    public void fetchFeed() {
        // A new client and proxy are built on every call, and any earlier request is cancelled
        // before the new one is made.
        feedClickService = ApiFactory.create().create(MediaApi.class);
        if (feedCall != null) {
            feedCall.cancel();
        }
        feedCall = feedClickService.getMediaInfo(smid);
        feedCall.subscribe(new SimpleApiCall<FeedBean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onNext(FeedBean data) throws Exception {
                // A null body closes the activity; a non-null one replaces feedBean before
                // showFeed appends it.
                if (data != null) {
                    feedBean = data;
                    showFeed();
                    if (loadingView != null) {
                        loadingView.hideLoading();
                    }
                } else {
                    getActivity().finish();
                }

            }

            @Override
            public void onError(Throwable e) {
                // An ApiException with a message shows a toast and closes the screen. Any other
                // error shows the network-failure overlay with retry.
                if (e != null && e instanceof ApiException) {
                    if (StringUtils.isNotEmpty(((ApiException) e).msg)) {
                        ToastUtils.showToast(((ApiException)e).msg);
                        getActivity().finish();
                    } else if (loadingView != null) {
                        loadingView.showNetworkFailed();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.showNetworkFailed();
                    }
                }

            }
        });
    }

    /**
     * onPageSelected updates currentIndex before posting the refresh, so the stop and bind that
     * follow target the newly selected page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(viewPager !=null){
                currentIndex =position;
                postRefresh();
                currentPosition =position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * postBind and postBindNow both queue prepareRunnable, and only postBind checks handler2 for
     * null; postStop and postStopNow differ in the same way.
     */
    public void postBind() {
        if (handler2 != null) {
            handler2.post(prepareRunnable);
        }
    }

    public void postStop() {
        if (handler2 != null) {
            handler2.post(stopRunnable);
        }
    }

    public void postStart() {
        if (handler2 != null) {
            handler2.post(startRunnable);
        }
    }

    public void postRefresh() {
        handler2.post(refreshRunnable);
    }

    public void postBindNow() {
        handler2.post(prepareRunnable);
    }

    public void postStopNow() {
        handler2.post(stopRunnable);
    }

    /**
     * Stops the current VideoItemHolder's playback.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null){
                if (pagerAdapter.getInstantiatedItem(currentIndex) != null
                        && pagerAdapter.getInstantiatedItem(currentIndex) instanceof VideoItemHolder){
                    ((VideoItemHolder)pagerAdapter.getInstantiatedItem(currentIndex)).stopPlayback();
                }
            }
        }
    };

    /**
     * Rebinds the page at currentIndex to the FeedBean at the same index in items. If the lookup
     * or the cast throws, for example because the index is past the end of items, the exception is
     * dropped and nothing is bound.
     */
    Runnable prepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null) {
                if(pagerAdapter.getInstantiatedItem(currentIndex) != null){
                    if (pagerAdapter.getInstantiatedItem(currentIndex) instanceof VideoItemHolder){
                        try {
                            FeedBean feedBean = (FeedBean) items.get(currentIndex);
                            ((VideoItemHolder) pagerAdapter.getInstantiatedItem(currentIndex)).updateFeed(feedBean);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts the current holder's player.
     */
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if ( pagerAdapter !=null){
                if (pagerAdapter.getInstantiatedItem(currentIndex) != null
                        && pagerAdapter.getInstantiatedItem(currentIndex) instanceof VideoItemHolder){
                    ((VideoItemHolder)pagerAdapter.getInstantiatedItem(currentIndex)).startPlayer();
                }
            }
        }
    };

    /**
     * Work is queued only when the current item is a VideoItemHolder. Each queued runnable checks
     * again, because currentIndex can change before it runs.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null) {
                if (pagerAdapter.getInstantiatedItem(currentIndex) != null
                        && pagerAdapter.getInstantiatedItem(currentIndex) instanceof VideoItemHolder){
                    // Both are queued behind this runnable and run in order: the stop first, then
                    // the bind.
                    postStop();
                    postBind();
                }
            }

        }
    };

    /**
     * Opening the tab bar's comment panel starts the barrage through BarrageManager, and closing
     * it stops the barrage.
     */
    public void setupCommentBarrage() {
        if (tabLayout != null) {
            tabLayout.setICommentBarrageListener(new CommentPanelListener() {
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
    public void onSupportVisible() {
        super.onSupportVisible();
        // The source is pushed again each time the fragment becomes visible, except when it equals
        // DEFAULT_SOURCE.
        if (source != ReportSource.DEFAULT_SOURCE) {
            ReportDispatcher.getInstance().setSourceType(source);
        }
        // pendingResume becomes true only in onSupportInvisible, so the first show skips this
        // rebind and resume; showFeed covers that case.
        if (pendingResume) {
            postBindNow();
            resumeCurrentPlayer();
            pendingResume = false;
        }
        // Comment audio playback is enabled here on show and disabled in onSupportInvisible on
        // hide.
        commentView.setAudioFinalDataPlayEnable(true);
    }

    /**
     * Set when the fragment is hidden and cleared once the rebind and resume run on the next show.
     */
    boolean pendingResume = false;
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops the current item before switching its push state and stopping comment audio.
        postStopNow();
        pauseCurrentPlayer();
        // Tells the next onSupportVisible to rebind the current page and report it shown again.
        pendingResume = true;
        commentView.setAudioFinalDataPlayEnable(false);
        releaseComment();
    }

    public void releaseComment() {
        if (commentView != null) {
            commentView.stopCurrentPlayer();
        }
    }
    @Override
    public void onDestroyView() {
        // Cancels any pending media-info request before the views are torn down.
        if (feedCall != null) {
            feedCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the host activity.
        if (v.getId() == R.id.ver_detail_close) {
            getActivity().finish();
        }
    }

        /**
         * Builds a VerPushSwithBean with fixed values and passes it to reportPlayStats on the
         * current VideoItemHolder. Nothing is reported when the current item is missing or of
         * another type, and any exception is dropped.
         */
        public void pauseCurrentPlayer() {
        try {
            if (pagerAdapter != null && pagerAdapter.getInstantiatedItem(currentIndex) != null) {
                VerPushSwithBean bean = new VerPushSwithBean();
                bean.impressionId = "";
                bean.result = "3";
                bean.type = "5";
                if(pagerAdapter.getInstantiatedItem(currentIndex) instanceof VideoItemHolder){
                    ((VideoItemHolder) pagerAdapter.getInstantiatedItem(currentIndex)).reportPlayStats(bean);
                }
            }
        } catch (Exception e) {
        }
    }

        /**
         * Reports the current page as shown by calling reportClientShow on its VideoItemHolder.
         * Like pauseCurrentPlayer, it does nothing for a missing item or one of another type, and
         * it drops any exception.
         */
        public void resumeCurrentPlayer() {
        try {
            if (pagerAdapter != null) {
                if (pagerAdapter.getInstantiatedItem(currentIndex) != null){
                    if (pagerAdapter.getInstantiatedItem(currentIndex)  instanceof VideoItemHolder){
                        ((VideoItemHolder)pagerAdapter.getInstantiatedItem(currentIndex)).reportClientShow();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
