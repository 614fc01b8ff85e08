/*
 * A horizontally swiping video pager for one topic, shown as one page of an outer vertical pager.
 * It inflates a layout holding a ViewPager, a top bar and a drag-to-load-more container, and fills
 * the pager from itemList through VideoListAdapter. appendItems seeds the list with header data
 * plus any items cached in MoveHelper.itemDataMap under verPagePosition, then jumps to the saved
 * position. onPageSelected drives playback, statistics, ad insertion and prefetching, and calls
 * loadTopicFeed when fewer than three items remain ahead; results go both to itemList and to that
 * shared cache, and clearCachedFeeds trims both back to the deepest page reached. Playback
 * commands are posted as Runnables on the handler, which read currentPosition or targetPosition
 * when they run; handler messages trigger reloads, hide the load-more footer, or, for any other
 * code, select that page index.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bdtt.sdk.wmsdk.q;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.verfeed.VerFeedBean;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.commonmanager.admanager.SDkAdManager;
import com.yixia.event.boollistener.BoolListenerRegistry;
import com.yixia.f.lifecycle.BarrageRegistry;
import com.yixia.data.SDKADBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.utils.helper.MoveHelper;
import com.yixia.verhvideo.video.HeaderPageBean;
import com.yixia.verhvideo.video.PagerChnagerUtile;
import com.yixia.verhvideo.video.adapter.VideoListAdapter;
import com.yixia.verhvideo.video.api.VideoApi;
import com.yixia.verhvideo.video.audiocomment.AdHolder;
import com.yixia.verhvideo.video.audiocomment.VideoHeadHolder;
import com.yixia.verhvideo.video.audiocomment.VideoItemHolder;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.video.videoeditor.view.horloadmore.HorizontalDragMoreView;
import com.yixia.video.videoeditor.view.horloadmore.LoadMoreFooter;
import com.yixia.video.videoeditor.view.horloadmore.OnLoadMoreListener;
import com.yixia.videodata.VideoDataReporter;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorPageVideoView extends RelativeLayout {

    /**
     * Horizontal pager whose pages are built by adapter from itemList; page 0 is the header page
     * when itemList.get(0) is a HeaderPageBean.
     */
    public ViewPager viewPager;
    /**
     * Container that detects a drag past the last page; setLoadMore wires its footer and listener
     * during initView.
     */
    public HorizontalDragMoreView loadMoreView;

    /**
     * Top bar bound to the header FeedBean; reportItemShown hides it on page 0 and shows it on
     * every other page.
     */
    public VideoHorTopView topView;
    public VideoListAdapter adapter;

    private ApiService netService;
    /**
     * Most recent topic-feed request, kept so a new loadTopicFeed or clearCachedFeeds can cancel
     * it before it delivers.
     */
    private ApiCall<VerFeedBean> feedCall;
    private VideoApi videoApi;

    public BaseFragment baseFragment;
    /**
     * Handler message codes: this one re-runs refreshFeed, the next re-runs loadMoreFeed, and
     * msgHideLoadMore closes the footer; any other what value is treated as a page index to
     * select.
     */
    public int msgReloadFirst = 100;
    public int msgReloadSecond = 101;

    public int msgHideLoadMore = 102;

    /**
     * 回调评论
     */
    public View.OnClickListener commentListener;
    public LoveClickCallback loveCallback;

    /**
     * Backing list shared with the adapter through setDataList; every mutation here is followed by
     * notifyDataSetChanged so the pager count stays in step.
     */
    public List<BaseItemData> itemList = new ArrayList<>();
    /**
     * 当前是第几页
     */
    public int verPagePosition = 0;
    /**
     * 当前的position
     */
    public int currentPosition = 0;
    /**
     * 曾经滑动到过最深的position
     */
    public int maxPosition = 0;
    /**
     * 选中的位置
     */
    public int selectedPosition = 0;

    /**
     * 上一次的位置
     */
    public int previousPosition = 0;

    /**
     * Set to the selected page at the end of onPageSelected, so during the next selection it still
     * holds the page being left, which pausePreviousPage reads.
     */
    public int scrollPosition = 1;

    /**
     * Written by stopTargetPage and read by stopTargetRunnable when it runs, so if two calls
     * happen before it runs, only the later target is stopped.
     */
    public int targetPosition = 0;

    /**
     * Topic id of the latest loadTopicFeed call; onPageSelected and insertAdAt use it as the key
     * for VideoDataReporter bookkeeping.
     */
    public String currentStid = "";

    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * 添加评论回调
     *
     * @param commentListener
     */
    public void setCommentListener(View.OnClickListener commentListener) {
        this.commentListener = commentListener;
    }


    public void setLoveClickCallBack(LoveClickCallback loveClickCallBack) {
        this.loveCallback = loveClickCallBack;
    }

    /**
     * Pushes the fragment to children that already exist; initView runs from the constructor
     * before this setter, so its own null check on baseFragment normally finds nothing to pass on.
     */
    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
        if (topView != null) {
            topView.setBaseFragment(baseFragment);
        }
        if (adapter != null) {
            adapter.setBaseFragment(baseFragment);
        }
    }

    /**
     * Created without a Looper argument, so it uses the Looper of the constructing thread; the
     * Runnables and messages below all run one at a time on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reload failures are swallowed here; for example, refreshFeed on an empty itemList
            // throws IndexOutOfBoundsException from get(0), and that exception stops at this
            // catch.
            if (msg.what == msgReloadFirst) {
                try {
                    refreshFeed();
                } catch (Exception e) {

                }
            } else if (msg.what == msgReloadSecond) {
                try {
                    loadMoreFeed();
                } catch (Exception e) {

                }
            } else if (msg.what == msgHideLoadMore) {
                if (loadMoreView != null) {
                    loadMoreView.finishLoadMore();
                }
            } else {
                // 其余消息的what即为要跳转的页面位置
                viewPager.setCurrentItem(msg.what, false);
            }
        }
    };

    /**
     * 当前重试次数
     */
    private int retryCount = 0;
    /**
     * 标记当前是否正在加载状态
     */
    private boolean isLoading = false;

    /**
     * All three constructors run initView, so the views, adapter and API client exist as soon as
     * the view is constructed.
     */
    public HorPageVideoView(Context context) {
        super(context);
        initView();
    }

    public HorPageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorPageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Builds the VideoApi client once per view; loadTopicFeed reuses it for every request.
        netService = ApiFactory.create();
        videoApi = netService.create(VideoApi.class);
        // Inflates with attachToRoot true, so the returned view is this layout itself and the
        // findViewById calls search inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_hor_video, this, true);
        loadMoreView = (HorizontalDragMoreView) view.findViewById(R.id.ver_hor_load_more_layout);
        viewPager = (ViewPager) view.findViewById(R.id.home_video_viewpager);
        topView = (VideoHorTopView) view.findViewById(R.id.verhor_top_view);
        if (baseFragment != null) {
            topView.setBaseFragment(baseFragment);
        }
        // Must follow the lookup of loadMoreView, since setLoadMore does nothing while that field
        // is null.
        setLoadMore();
        topView.setHorPageVideoView(this);

        // The listener is attached before the adapter is set, so selections caused by later data
        // changes also reach onPageSelected.
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new VideoListAdapter();
        adapter.setContext(getContext());
        adapter.setHorPageVideoView(HorPageVideoView.this);
        viewPager.setAdapter(adapter);
    }

    public void setVerPagePositon(int verPagePosition) {
        this.verPagePosition = verPagePosition;
    }


    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Recorded for every selection, even when this view is not the visible vertical page;
            // reportExposure reads it.
            selectedPosition = position;

            // The block below runs only when the host is a HomeVideoFragment whose current
            // vertical page equals verPagePosition, that is, when this horizontal pager is the one
            // on screen.
            if (viewPager != null && baseFragment != null
                    && baseFragment instanceof HomeVideoFragment
                    && ((HomeVideoFragment) baseFragment).getCurrentPosition() == verPagePosition) {

                currentPosition = position;

                // Ad pages get reportShow(1) through dispatchPageSelected; other holder types are
                // skipped there.
                dispatchPageSelected(1);
                //通知controller 页面切换了
                PagerChnagerUtile.getInterce().setPageViewChanger();

                // Tries to turn the next item into an ad slot before the user reaches it; see
                // insertAdAt for the spacing rule.
                insertAdAt(position);


                if (position > maxPosition) {
                    maxPosition = position;
                }
                // Both reports run before previousPosition is updated below, so reportSwipe still
                // compares the new currentPosition with the page being left.
                reportExposure();
                reportSwipe();

                // Saves the page to return to for this vertical page; page 0 is saved as 1, so a
                // later appendItems reopens on the first video rather than the header.
                if (position != 0) {

                    MoveHelper.positionMap.put(verPagePosition, position);
                } else {

                    MoveHelper.positionMap.put(verPagePosition, 1);
                }

                restoreState();

                // Prefetch rule: with 10 items and position 8, 8 + 3 = 11 > 10, so the next page
                // is requested while two items remain; isLoading keeps requests from overlapping.
                if (itemList != null && (position + 3) > itemList.size() && !isLoading) {
                    // 预防性加载更多
                    loadMoreFeed();
                }
                if (position == 2) {

                    MoveHelper.setUserMoveRight();
                }
            }

            // These two calls read scrollPosition and currentPosition before the updates below, so
            // they act on the page being left and on the page just selected.
            pausePreviousPage();
            resumeCurrentPage();
            previousPosition = position;
            scrollPosition = position;
            // Position 0 is the header, so only positions from 1 upward are marked as shown for
            // currentStid; any exception in this reporting and preload block is dropped.
            try {
                if (itemList != null) {
                    if (position >= 1) {
                        if (itemList.size() > position && itemList.get(position) != null) {
                            if (itemList.get(position) instanceof FeedBean) {
                                VideoDataReporter.markShown(currentStid, ((FeedBean) itemList.get(position)).getSmid());
                            }
                        }
                    }
                    // Queues the play URLs of up to four following FeedBean items for preloading,
                    // for example indices 4 to 7 when position is 3, stopping at the end of the
                    // list.
                    for (int i = position + 1; i <= position + 4; i++) {
                        if (i < itemList.size()) {
                            if (itemList.get(i) instanceof FeedBean) {
                                PreloadManager.getInstance().addPreloadUrl(Utils.getPlayUrl(((FeedBean) (itemList.get(i))).getMeta_data().getPlay_urls()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Replaces the list contents with dataList, adds the cached items for this vertical page after
     * them, and restores the saved page; with no adapter it does nothing.
     */
    public void appendItems(List<? extends BaseItemData> dataList) {
        if (adapter != null) {
            adapter.setCommentListener(commentListener);
            adapter.setLoveClickCallBack(loveCallback);
            // The list is emptied and the adapter notified before refilling, so the pager first
            // drops its old pages and then sees the new count.
            if (itemList.size() > 0) {
                itemList.clear();
                adapter.setDataList(itemList);
                adapter.notifyDataSetChanged();
            }
            itemList.addAll(dataList);
            adapter.setDataList(itemList);
            adapter.notifyDataSetChanged();

            // The top bar is bound from the header item's FeedBean only when the first item is a
            // HeaderPageBean.
            if (itemList.size() > 0 && itemList.get(0) != null && itemList.get(0) instanceof HeaderPageBean) {
                topView.bindFeedBean(((HeaderPageBean) itemList.get(0)).feedBean);
            }

            // Items fetched earlier for this vertical page, stored by loadTopicFeed and trimmed by
            // clearCachedFeeds, are appended after the fresh data.
            List<BaseItemData> list = MoveHelper.itemDataMap.get(verPagePosition);
            if (list != null && list.size() > 0) {
                itemList.addAll(list);
                adapter.setDataList(itemList);
                adapter.notifyDataSetChanged();
                Log.e("hor_page", "第" + verPagePosition + "------页面 数量 =  " + itemList.size() + "个");
            }


            // Defaults to page 1, the first item after the header, when no position was saved for
            // this vertical page.
            int postion = 1;
            if (MoveHelper.positionMap.get(verPagePosition) != null) {
                postion = MoveHelper.positionMap.get(verPagePosition);
            }
            // The page index is sent as the message code, so handleMessage's final branch calls
            // setCurrentItem on a later loop turn, after the adapter update above.
            handler.sendEmptyMessage(postion);
        }

    }
    //------------------------恢复状态-----------------------------

    public void restoreState() {
        // If the current page is an ad, the view reports it as shown and stops the previous page's
        // holder. Otherwise it stops and rebinds the current page. BoolListener receives false for
        // an ad page and true otherwise.
        if (handler != null && updateAdState()) {
            // Index 0 hides the top bar and any other index shows it, so an ad at the current page
            // leaves the bar visible.
            reportItemShown(currentPosition);
            stopTargetPage(previousPosition);
            BoolListenerRegistry.dispatch(false);
        } else if (handler != null) {
            handler.post(refreshAllRunnable);
            BoolListenerRegistry.dispatch(true);
        }

    }

    /**
     * Requests more items for the topic whose stid sits on the header item; it does nothing unless
     * item 0 is a HeaderPageBean with a non-empty topic stid, and an empty list makes get(0)
     * throw.
     */
    public void loadMoreFeed() {
        if (itemList != null) {
            if (itemList.get(0) != null && itemList.get(0) instanceof HeaderPageBean) {
                if (((HeaderPageBean) itemList.get(0)).feedBean != null) {
                    if (((HeaderPageBean) itemList.get(0)).feedBean.getTopics() != null
                            && StringUtils.isNotEmpty(((HeaderPageBean) itemList.get(0)).feedBean.getTopics().getStid())) {
                        loadTopicFeed(((HeaderPageBean) itemList.get(0)).feedBean.getTopics().getStid(), true);
                    }
                }
            }
        }
    }

    /**
     * Same guard as loadMoreFeed, but calls loadTopicFeed with skipCache false, so the request
     * carries the smids already reported for this topic.
     */
    public void refreshFeed() {
        if (itemList != null) {
            if (itemList.get(0) != null && itemList.get(0) instanceof HeaderPageBean) {
                if (((HeaderPageBean) itemList.get(0)).feedBean != null) {
                    if (((HeaderPageBean) itemList.get(0)).feedBean.getTopics() != null
                            && StringUtils.isNotEmpty(((HeaderPageBean) itemList.get(0)).feedBean.getTopics().getStid())) {
                        loadTopicFeed(((HeaderPageBean) itemList.get(0)).feedBean.getTopics().getStid(), false);
                    }
                }
            }
        }
    }


    /**
     * 加载话题的视频列表，空结果时最多重试3次
     *
     * @param stid
     * @param skipCache
     */
    public void loadTopicFeed(final String stid, final boolean skipCache) {
        // Set before the request so onPageSelected's prefetch does not start a second one; both
        // onNext and onError clear it.
        isLoading = true;
        // Cancelling the previous call means only the latest request for this view can deliver
        // into itemList.
        if (feedCall != null) {
            feedCall.cancel();
        }
        // Creates the cache list for this vertical page on first use, so onNext can append to it
        // without a null check failing.
        if (MoveHelper.itemDataMap.get(verPagePosition) == null) {
            MoveHelper.itemDataMap.put(verPagePosition, new ArrayList<BaseItemData>());
        }
        currentStid = stid;
        // With skipCache true the second argument is the empty string; with false it is
        // VideoDataReporter's list for this stid.
        feedCall = videoApi.loadTopicFeed(stid, skipCache ? "" : VideoDataReporter.getReportedSmids(stid));
        feedCall.subscribe(new SimpleApiCall<VerFeedBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(VerFeedBean data) throws Exception {
                // The footer is closed on every response, empty or not; msgHideLoadMore also
                // closes it one second after the drag.
                if (loadMoreView != null) {
                    loadMoreView.finishLoadMore();
                }
                // A non-empty page goes to both the shared cache and itemList, and each returned
                // smid is recorded for the topic so later refreshFeed calls send it.
                if ((data != null) && (data.list != null) && (data.list.size() > 0)) {

                    if (MoveHelper.itemDataMap.get(verPagePosition) != null) {
                        MoveHelper.itemDataMap.get(verPagePosition).addAll(data.list);
                    }
                    itemList.addAll(data.list);
                    adapter.setDataList(itemList);
                    adapter.notifyDataSetChanged();
                    Logger.e("load", "--------------> 已经适配");
                    for (int i = 0; i < data.list.size(); i++) {
                        VideoDataReporter.addSmid(stid, data.list.get(i).getSmid());
                    }
                    // After the count grows, the slot after the current page is checked again for
                    // an ad, because before the load it may have been past the end.
                    insertAdAt(currentPosition);

                    // Only a non-empty response resets the retry budget, so consecutive empty
                    // responses share one count.
                    retryCount = 0;
                } else {
                    // An empty response retries at most three times in a row: loadMoreFeed calls
                    // queue msgReloadSecond and refreshFeed calls queue msgReloadFirst; after
                    // that, nothing more is queued until a success or an error resets the count.
                    if (retryCount < 3) {
                        retryCount++;
                        if (handler != null) {
                            if (skipCache) {
                                handler.sendEmptyMessage(msgReloadSecond);
                            } else {
                                handler.sendEmptyMessage(msgReloadFirst);
                            }
                        }
                    }
                    // The toast appears only on the first empty response after a drag-triggered
                    // load, when retryCount has just become 1.
                    if (isLoadMoreRequested && retryCount == 1) {
                        ToastUtils.showToast("暂时没有新视频了，下滑查看更多视频");
                    }
                }
                // Cleared after every response, so only the drag that started this request can
                // cause the toast.
                isLoadMoreRequested = false;
                isLoading = false;
                // Every empty response, including each retry, is also reported as a failure with
                // the fixed text "code = 0".
                if (data == null || (data != null && data.list == null) || (data != null && data.list != null && data.list.size() <= 0)) {
                    reportLoadFailure(stid, "code = 0");
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (loadMoreView != null) {
                    loadMoreView.finishLoadMore();
                }
                // A network error resets the retry count but queues no retry, unlike an empty
                // response.
                retryCount = 0;
                isLoading = false;
                if (throwable != null) {
                    reportLoadFailure(stid, throwable.getMessage());
                } else {
                    reportLoadFailure(stid, "message 未知");
                }

            }
        });
    }

    /**
     * Sends the item at index to BarrageRegistry; getItem gives null when index is out of range.
     */
    public void reportItemShown(int index) {
        BarrageRegistry.dispatch(getItem(index), index);
        if (index == 0) {
            topView.setVisibility(GONE);
        } else {
            topView.setVisibility(VISIBLE);
        }
    }

    public void pausePreviousPage() {
        if (adapter != null && adapter.getInstantiatedItem(scrollPosition) != null && adapter.getInstantiatedItem(scrollPosition) instanceof VideoItemHolder) {
            ((VideoItemHolder) adapter.getInstantiatedItem(scrollPosition)).resume();
        }
    }

    public void pauseCurrentPage() {
        if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
            ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).resume();
        }
    }

    public void resumeCurrentPage() {
        if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
            ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).onDetach();
        }
    }
    //----------------------------广告添加--------------------------------


    public boolean updateAdState() {
        // Returns true when the current page holds an SDKADBean and records the result on
        // topView.reported.
        if (itemList != null) {
            if (itemList.size() > currentPosition) {
                if (itemList.get(currentPosition) instanceof SDKADBean) {
                    if (topView != null) {
                        topView.reported = true;
                    }
                    return true;
                }
            }
        }
        if (topView != null) {
            topView.reported = false;
        }
        return false;
    }

    /**
     * Replaces the item after positon with an ad when the SDK manager's spacing allows it; the
     * list size is unchanged, and any exception is logged and dropped.
     */
    public void insertAdAt(int positon) {
        try {
            // Needs an item after positon; on the last page nothing is inserted.
            if (positon < itemList.size() - 1) {

                // Casts the next item to FeedBean to pass its topic stid; if that item is already
                // an SDKADBean the cast throws and the catch below logs it.
                SDkAdManager.getnewSDkAdManager().checkSDKADget(((FeedBean) itemList.get(positon + 1)).getTopics().stid, "1");

                // Spacing trace: if getHORPOSTION() returned 4, spce is 5; at positon 4, seq is 6
                // and poi is (6 - 1) % 5 = 0, so index 5 becomes an ad, and the next match is
                // positon 9 with index 10.
                int spce = SDkAdManager.getnewSDkAdManager().getHORPOSTION() + 1;
                int seq = positon + 1 + 1;
                int poi = (seq - 1) % spce;
                int shouldAdPo = positon + 1;


                if (0 == poi) {
                    // The size check repeats in the inner condition; both keep shouldAdPo inside
                    // the list before get is called.
                    if (adapter != null && itemList != null && itemList.size() > shouldAdPo) {
                        if (itemList.size() > shouldAdPo && !(itemList.get(shouldAdPo) instanceof SDKADBean)) {
                            Logger.e("hor_page", "HHHHHHHHHH------postion = " + positon + "------->添加广告位置 = " + shouldAdPo);
                            // Without a ready ad from the SDK manager the feed item is left in
                            // place.
                            q centerAD = SDkAdManager.getnewSDkAdManager().getCenterAD();
                            if (centerAD != null) {

                                FeedBean feedBean = (FeedBean) itemList.get(shouldAdPo);

                                SDKADBean sdkadBean = new SDKADBean();

                                sdkadBean.adFeed = centerAD;
                                sdkadBean.feedBean = (FeedBean) itemList.get(shouldAdPo);
                                // The replaced video's smid is recorded for currentStid as if it
                                // had been returned, so reloads that send the reported smids
                                // include it.
                                VideoDataReporter.addSmid(currentStid, feedBean.getSmid());
                                // Removes the feed item and notifies before inserting the ad at
                                // the same index, so the adapter sees the removal and then the
                                // insertion.
                                itemList.remove(shouldAdPo);

                                adapter.notifyDataSetChanged();
                                itemList.add(shouldAdPo, sdkadBean);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.e("hor_page", "HHHHHHHH广告添加 异常" + e.toString() );
        }
    }

    /**
     * 当切换Page的时候通知当前页
     *
     * @param state
     */
    public void dispatchPageSelected(int state) {
        // Only an AdHolder at currentPosition is told; video and header holders are skipped.
        if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null && adapter.getInstantiatedItem(currentPosition) instanceof AdHolder) {
            ((AdHolder) adapter.getInstantiatedItem(currentPosition)).reportShow(state);
        }
    }

    //-----------------------------------------------------------

    public void requestPauseCurrent() {

        // Pause and resume are posted, so they act on whichever holder sits at currentPosition
        // when the Runnable runs.
        handler.post(pauseCurrentRunnable);
    }

    public void requestResumeCurrent() {

        handler.post(resumeCurrentRunnable);
    }


    /**
     * Syncs currentPosition with the pager first, because the posted Runnables read it only when
     * they run.
     */
    public void reloadAll() {
        currentPosition = viewPager.getCurrentItem();
        resumeCurrentPage();
        handler.post(refreshAllRunnable);
    }

    /**
     * Same sync as reloadAll, then posts a single rebind of the current page without the stop
     * step.
     */
    public void bindCurrentFeed() {
        currentPosition = viewPager.getCurrentItem();
        resumeCurrentPage();
        handler.post(bindCurrentRunnable);
    }

    public void stopCurrentPage() {
        currentPosition = viewPager.getCurrentItem();
        handler.post(stopCurrentRunnable);
    }

    public void startCurrentPage() {
        if (handler != null) {
            handler.post(startCurrentRunnable);
        }
    }

    /**
     * Stores the index in the shared targetPosition field before posting; see that field for what
     * happens when calls overlap.
     */
    public void stopTargetPage(int target) {
        targetPosition = target;
        if (handler != null) {
            handler.post(stopTargetRunnable);
        }
    }

    /**
     * Returns null for an index at or past the end, and on a null itemList; a negative index still
     * reaches get and throws.
     */
    public BaseItemData getItem(int index) {
        BaseItemData baseItemData = null;

        if (itemList != null && itemList.size() > index) {
            baseItemData = itemList.get(index);
        }

        return baseItemData;
    }


    /**
     * Gives 0 when the pager is missing, which is also the header page index.
     */
    public int getCenterpostion() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }


    /**
     * Stops a video page with stopPlayback and a header page with stop; other holder types and
     * empty slots are ignored.
     */
    Runnable stopTargetRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getInstantiatedItem(targetPosition) != null
                    && adapter.getInstantiatedItem(targetPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(targetPosition)).stopPlayback();
            } else if (adapter != null && adapter.getInstantiatedItem(targetPosition) != null
                    && adapter.getInstantiatedItem(targetPosition) instanceof VideoHeadHolder) {
                ((VideoHeadHolder) adapter.getInstantiatedItem(targetPosition)).stop();
            }
        }
    };

    Runnable stopCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).stopPlayback();
            } else if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoHeadHolder) {
                ((VideoHeadHolder) adapter.getInstantiatedItem(currentPosition)).stop();
            }
        }
    };

    /**
     * Rebinds the current video holder with the item at currentPosition, or starts a header
     * holder, then reports the page as shown in all cases.
     */
    Runnable bindCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            FeedBean feedBean;
            if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                try {

                    // A failed cast, for example when the item is an SDKADBean, is caught and
                    // skips the rebind; reportItemShown below still runs.
                    feedBean = (FeedBean) itemList.get(currentPosition);
                    ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).updateFeed(feedBean);

                } catch (Exception e) {

                }

            } else if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoHeadHolder) {
                ((VideoHeadHolder) adapter.getInstantiatedItem(currentPosition)).start();
            }
            // Runs even when no holder exists yet, so the top bar visibility follows
            // currentPosition regardless.
            reportItemShown(currentPosition);
        }
    };

    Runnable pauseCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).pausePlayer();
            } else if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoHeadHolder) {
                ((VideoHeadHolder) adapter.getInstantiatedItem(currentPosition)).pause();
            }

        }
    };

    Runnable resumeCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).resumePlayer();
            } else if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoHeadHolder) {
                ((VideoHeadHolder) adapter.getInstantiatedItem(currentPosition)).resumePlayer();
            }
        }
    };

    /**
     * Only video holders are started; header holders are left alone here.
     */
    Runnable startCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getInstantiatedItem(currentPosition) != null
                    && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).startPlayer();
            }
        }
    };

    /**
     * Both steps are posted again instead of run directly, so they run on later loop turns, stop
     * first and then bind.
     */
    Runnable refreshAllRunnable = new Runnable() {
        @Override
        public void run() {
            stopCurrentNow();
            bindCurrentFeedNow();
        }
    };

//----------------------------------------------------------

    public void bindCurrentFeedNow() {
        // Posting rather than calling directly keeps the bind after any stop already queued on the
        // same handler.
        if (handler != null) {
            handler.post(bindCurrentRunnable);
        }
    }

    public void stopCurrentNow() {
        if (handler != null) {
            handler.post(stopCurrentRunnable);
        }
    }


    /**
     * Index 1 is the first item after the header; the move animates only when coming from deeper
     * than page 1.
     */
    public void selectFirstPage() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() > 1) {
                viewPager.setCurrentItem(1, true);
            } else {
                viewPager.setCurrentItem(1, false);
            }
        }
    }
    //-------------------------------------------------------------------------------------

    private boolean isLoadMoreRequested = false;
    /**
     * One footer instance is created per view and handed to loadMoreView in setLoadMore.
     */
    private LoadMoreFooter loadMoreFooter = new LoadMoreFooter();

    public void setLoadMore() {

        if (loadMoreView != null) {
            loadMoreView.setFooter(loadMoreFooter).setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // The footer is closed one second after the drag even if the request has not
                    // answered yet.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(msgHideLoadMore, 1000);
                    }

                    // The empty check keeps loadMoreFeed from calling get(0) on an empty list; the
                    // flag is set after the call and read and cleared in onNext.
                    if (itemList != null && !itemList.isEmpty()) {
                        loadMoreFeed();
                        isLoadMoreRequested = true;
                    }
                }
            });
        }
    }

    /**
     * Moves off the header page when there is at least one item after it, and drops any queued
     * reload retries.
     */
    public void ensureSecondPage() {
        if (viewPager != null && adapter != null) {
            if (viewPager.getCurrentItem() == 0 && adapter.getCount() > 1) {
                viewPager.setCurrentItem(1);
            }
            if (handler != null) {
                // Removing both reload codes stops pending retries from loadTopicFeed; a request
                // already in flight is not cancelled here.
                handler.removeMessages(msgReloadFirst);
                handler.removeMessages(msgReloadSecond);
            }
        }
    }

    /**
     * EventBus throws when an object is registered twice, so a repeated call is silently ignored
     * here.
     */
    public void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * 当收到主Feed的关注状态改变时候更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object object) {
        // The parameter type is Object, so with EventBus's default event inheritance every posted
        // event reaches this method; only a RelationEventBean is acted on.
        try {
            if (object != null && object instanceof RelationEventBean) {
                // The event's suid is compared with the header topic's stid, and only a match
                // updates the top bar.
                if ((topView != null) && (topView.getmFeadBean() != null)
                        && (topView.getmFeadBean().getTopics() != null)
                        && (StringUtils.isNotEmpty(((RelationEventBean) object).getSuid()))
                        && ((RelationEventBean) object).getSuid().equals(topView.getmFeadBean().getTopics().getStid())) {
                    // Stores 1 for followed and 0 otherwise, then rebinds the same bean so the top
                    // bar redraws with the new follow state.
                    if (((RelationEventBean) object).isFollowed()) {
                        topView.getmFeadBean().getTopics().setIs_follow(1);
                        topView.bindFeedBean(topView.getmFeadBean());
                    } else {
                        topView.getmFeadBean().getTopics().setIs_follow(0);
                        topView.bindFeedBean(topView.getmFeadBean());
                    }
                }
            }
        } catch (Exception e) {

        }

    }


    //--------------------------------------数据上报统计-----------------------------------------------

    public void reportSwipeResult(VerPushSwithBean verPushSwitchBean) {
        try {
            // Reports only when the pager is off the header page and a holder exists at
            // currentPosition; otherwise it returns at once.
            if (viewPager != null && viewPager.getCurrentItem() != 0 && adapter != null && adapter.getInstantiatedItem(currentPosition) != null) {
                Logger.e("hor_page", "竖向 切换 视频  上报 第" + currentPosition + "个视频数据 滑动放向 = " + verPushSwitchBean.type);
            } else {
                return;
            }

            // A missing or empty result defaults to "0" before it is forwarded.
            if (verPushSwitchBean != null && !StringUtils.isNotEmpty(verPushSwitchBean.result)) {
                verPushSwitchBean.result = "0";
            }

            if (adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(currentPosition)).reportPlayStats(verPushSwitchBean);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Counts calls to reportSwipe, including the first one that is skipped on vertical page 0.
     */
    private int reportCount = 0;

    public void reportSwipe() {
        try {
            // On vertical page 0 the first selection is not reported, since reportCount is still
            // 0; on any other vertical page every selection is.
            if ((verPagePosition > 0 || reportCount > 0)
                    && adapter != null && adapter.getInstantiatedItem(previousPosition) != null) {

                VerPushSwithBean pushSwithBean = new VerPushSwithBean();
                pushSwithBean.impressionId = "";

                // result is "0" when the new page is a video and "1" when it is the header page;
                // any other holder leaves it unset.
                if (adapter.getInstantiatedItem(currentPosition) != null && adapter.getInstantiatedItem(currentPosition) instanceof VideoItemHolder) {
                    if (pushSwithBean != null) {
                        pushSwithBean.result = "0";
                    }
                }
                if (adapter.getInstantiatedItem(currentPosition) != null && adapter.getInstantiatedItem(currentPosition) instanceof VideoHeadHolder) {
                    if (pushSwithBean != null) {
                        pushSwithBean.result = "1";
                    }
                }


                // Direction code: "3" when moving to a higher index, "4" when moving lower or
                // staying; for example going from 2 to 3 gives "3".
                if (currentPosition > previousPosition) {
                    pushSwithBean.type = "3";
                } else {
                    pushSwithBean.type = "4";
                }

                Logger.e("hor_page", "横向 切换 视频  上报 第" + previousPosition + "个视频数据 滑动放向 = " + pushSwithBean.type);
                // The stats go to the holder of the page being left, not the one just selected.
                if (adapter.getInstantiatedItem(previousPosition) instanceof VideoItemHolder) {
                    ((VideoItemHolder) adapter.getInstantiatedItem(previousPosition)).reportPlayStats(pushSwithBean);
                }
            }
            // Incremented on every call that does not throw, whether or not a report was sent.
            reportCount = reportCount + 1;

        } catch (Exception e) {
        }
    }

    public void reportExposure() {
        try {
            // Uses selectedPosition, which is set on every selection, so only a video holder
            // reports client show; other cases are logged.
            if (adapter != null && adapter.getInstantiatedItem(selectedPosition) != null
                    && adapter.getInstantiatedItem(selectedPosition) instanceof VideoItemHolder) {
                ((VideoItemHolder) adapter.getInstantiatedItem(selectedPosition)).reportClientShow();
            } else {
                Logger.e("hor_page", "曝光 = " + (adapter.getInstantiatedItem(selectedPosition) != null) + "   --》" + (adapter.getInstantiatedItem(selectedPosition) instanceof VideoItemHolder));
            }
        } catch (Exception e) {

        }

    }


    /**
     * Cancels the pending request, then keeps the header plus pages up to the deepest one reached
     * and stores the loaded tail in the shared cache for a later appendItems.
     */
    public void clearCachedFeeds() {
        if (feedCall != null) {
            feedCall.cancel();
        }

        if (itemList != null && itemList.size() > 0) {
            if (viewPager != null) {
                try {
                    // max is the larger of the current page and maxPosition, so the cut never
                    // falls before a page the user has already seen.
                    int max = viewPager.getCurrentItem();
                    if (maxPosition > max) {
                        max = maxPosition;
                    }

                    // With only the header or the first page reached, nothing is worth keeping and
                    // the cache for this vertical page is emptied.
                    if (max <= 1) {
                        if (MoveHelper.itemDataMap.get(verPagePosition) != null) {
                            MoveHelper.itemDataMap.get(verPagePosition).clear();
                        }
                    }

                    if (max > 1) {
                        if (itemList.size() > max) {
                            List<BaseItemData> newMaxlist = new ArrayList<>();
                            // Copies indices 2 through max inclusive into the cache; this step
                            // runs only when the list extends past max.
                            newMaxlist.addAll(itemList.subList(2, max + 1));
                            if (MoveHelper.itemDataMap.get(verPagePosition) != null) {
                                MoveHelper.itemDataMap.get(verPagePosition).clear();
                                MoveHelper.itemDataMap.get(verPagePosition).addAll(newMaxlist);
                            }
                        }
                    }

                    // Trim trace: with 12 items and max 5, itemCount is 11 and clearcount is 6, so
                    // indices 6 to 11 are removed and 6 items remain; when the list is not longer
                    // than max, clearcount is zero or less and nothing is removed.
                    int itemCount = itemList.size() - 1;
                    int clearcount =  itemCount - max;
                    for(int i =0 ; i < clearcount ; i++){
                        itemList.remove(itemList.size() - 1);
                    }
                    Logger.e("smidluoji","ba = "+itemList.size());
                    adapter.setDataList(itemList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("hor_page", "------>" + e.toString());
                }
            }

        }
        // Reset after trimming, so depth tracking starts again from the next selection.
        maxPosition = 0;

    }

    //------------------------------数据上报 ------------------------

    /**
     * 上报视频加载失败
     *
     * @param stid
     * @param exampleJson
     */
    public void reportLoadFailure(String stid, String exampleJson) {

         // Forwards the stid and message to DeliverStatistics with the fixed first argument "1";
         // loadTopicFeed calls this for empty responses and for errors.
         DeliverStatistics.getInstance().reportRequestFail("1", stid,exampleJson);
    }




}
