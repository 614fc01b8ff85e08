/*
 * Shows a floating, self-scrolling list of comments for one feed. loadComments fetches pages of 20
 * comments, turns each into a FeedCommentItemData and inserts them into a HeaderFooterAdapter that
 * wraps SingleCommentAdapter and was given itemDataList; the scroll listener asks for the next
 * page when few rows remain. A Handler runs a cycle: scroll 28dp every 3 seconds until the last
 * row is settled in view, hide 3 seconds later, jump back to the top, then show again.
 * showAnimated starts each showing and ends the cycle once a count limit tied to the list size is
 * reached.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.yixia.base.AppSettings;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.c.ItemDiffCallback;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.adapter.SingleCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoFloatCommentView extends RelativeLayout {

    /**
     * Given to the wrapper adapter in initAdapter; its size drives the insert position, the paging
     * check and the show limits.
     */
    protected List<BaseItemData> itemDataList = new ArrayList<>();

    private View.OnClickListener clickListener;


    private RecyclerView recyclerView;
    protected SingleCommentAdapter adapter;
    private HeaderFooterAdapter adapterWrapper;
    private ApiService netClient;
    private CommentApi commentApi;
    /**
     * 分页pageindex
     */
    private int pageIndex = 1;
    /**
     * The request in flight, if any; loadComments cancels it before issuing the next one.
     */
    private ApiCall<POFeedComment> commentRequest;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()
            , LinearLayoutManager.VERTICAL, false);
    private FeedBean feedBean;

    public VideoFloatCommentView(Context context) {
        super(context);
        initView();
    }

    public VideoFloatCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoFloatCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only stores the listener; super is not called, so this view does not register it for its own
     * taps.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;

    }


    public void initView() {
        // Inflating with a null root drops the layout's root params, so MATCH_PARENT is set
        // explicitly before addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.verhor_float_comment_layout_view, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.mp_normal_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        initAdapter();
    }

    public void initAdapter() {
        netClient = ApiFactory.create();
        commentApi = netClient.create(CommentApi.class);
        adapter = new SingleCommentAdapter(getContext());
        adapterWrapper = new HeaderFooterAdapter(adapter);
        adapterWrapper.setDiffCallBack(new ItemDiffCallback());
        adapterWrapper.setItems(itemDataList);
        recyclerView.setAdapter(adapterWrapper);
    }

    /**
     * Returns early for a null feed or an empty smid, but stores the feed first so the scroll
     * listener reuses it. pageIndex starts at 1 and only advances after a non-empty page, so an
     * empty or failed page is asked for again next time. Any exception thrown while setting up the
     * request is swallowed.
     */
    public void loadComments(FeedBean feedBean) {
        try {
            this.feedBean = feedBean;
            if (feedBean == null) {
                return;
            }
            if (!StringUtils.isNotEmpty(feedBean.getSmid())) {
                return;
            }
            if (commentRequest != null) {
                commentRequest.cancel();
            }
            if (StringUtils.isNotEmpty(feedBean.getSmid())) {
                //当前页数,和下一页.
                commentRequest = commentApi.listComments(feedBean.getSmid(), pageIndex, 20);
                commentRequest.subscribe(new SimpleApiCall<POFeedComment>() {
                    @Override
                    public void onNext(POFeedComment result) throws Exception {
                        // An empty or null list leaves loading true, so the scroll listener makes
                        // no further request.
                        if (result.getList() != null) {
                            int size = result.getList().size();
                            if (size > 0) {
                                List<BaseItemData> subList = new ArrayList<>();
                                for (int index = 0; index < size; index++) {
                                    FeedComment subComment = result.getList().get(index);
                                    FeedCommentItemData itemData = new FeedCommentItemData();
                                    itemData.content = subComment.getContent();
                                    itemData.liked = subComment.getLiked() != 0;
                                    itemData.createTime = subComment.getCreated_at();
                                    itemData.likedCnt = subComment.getLiked_count();
                                    itemData.scmtid = subComment.getScmt_id();
                                    itemData.sendState = subComment.getSendStatus();
                                    itemData.suid = subComment.getSuid();
                                    subList.add(itemData);
                                }
                                // New rows go before the last two entries: with 25 entries they
                                // start at position 23; with 0 or 1 entries, max clamps the
                                // position to 0.
                                int insertPostion = Math.max(0, itemDataList.size() - 2);
                                adapterWrapper.insertItems(insertPostion, subList);
                                Logger.e("sundu", "评论数量 = " + itemDataList.size() + "下一页 评论完成");
                                pageIndex++;
                                loading = false;
                            } else {
                                Logger.e("sundu", "评论数量 = " + itemDataList.size() + "下一页 数据为0");
                            }
                        } else {
                            Logger.e("sundu", "评论数量 = " + itemDataList.size() + "下一页 数据为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e("sundu", "评论数量 = " + itemDataList.size() + "下一页 评论失败");
                        loading = false;
                    }
                });
            }
        } catch (Exception e) {

        }

    }


    /**
     * Set by the scroll listener before each paging request and cleared by a non-empty page or an
     * error, so scrolling starts at most one page request at a time.
     */
    public boolean loading = false;


    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.e("sundu", " newState = >>>>>>" + newState);
            // Paging is checked only after scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // E.g. 30 items with position 22 first leaves 8, which triggers the next page. The
                // > 0 test skips position 0 and NO_POSITION (-1).
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                Logger.e("sundu", "评论数量 = " + itemDataList.size() + " postion = " + firstVisibleItem + " is " + ((itemDataList.size() - firstVisibleItem) <= 8) + " isloading = " + loading);
                // 剩余不超过8条时加载下一页
                if (firstVisibleItem > 0 && (itemDataList.size() - firstVisibleItem) <= 8 && !loading) {
                    // Set before the call so further idle events cannot start a second request
                    // while this one is pending.
                    loading = true;
                    loadComments(feedBean);
                }
            }
        }
    };


    //自动滚动的控制
    public boolean autoScrollEnabled = true;
    /**
     * 显示的次数
     */
    public int showCount = 0;
    /**
     * handler控制向上滚动
     */
    public final int scrollMsg = 100;

    /**
     * Message codes for the show, hide and reset steps of the cycle handled below; scrollMsg
     * starts it.
     */
    public final int showMsg = 101;

    public final int hideMsg = 102;

    public final int resetMsg = 103;

    /**
     * The first scroll message fires 3 seconds later; each scroll step then re-posts itself while
     * autoScrollEnabled is true.
     */
    public void scheduleAutoScroll() {
        handler.sendEmptyMessageDelayed(scrollMsg, 3000);
        autoScrollEnabled = true;
    }

    /**
     * 自动滚动的控制
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cycle timing: scroll steps every 3 s; once at the end, hide after 3 s, reset 300 ms
            // later, show 500 ms after that, so about 3.8 s pass from the last scroll check to the
            // next show.
            if (msg.what == scrollMsg) {
                try {
                    // isLastItemVisible also returns false during a scroll, so a step that runs
                    // mid-fling scrolls again instead of ending.
                    if (itemDataList.size() > 0 && recyclerView != null && !isLastItemVisible(recyclerView)) {
                        LinearInterpolator linearInterpolator = new LinearInterpolator();
                        recyclerView.smoothScrollBy(0, ConvertToUtils.dp2Px(28), linearInterpolator);
                        if (autoScrollEnabled) {
                            handler.sendEmptyMessageDelayed(scrollMsg, 3000);
                        }
                    } else {
                        // 已到底部或无数据,3秒后隐藏
                        handler.removeMessages(scrollMsg);
                        handler.sendEmptyMessageDelayed(hideMsg, 3000);
                    }
                } catch (Exception e) {
                }
            }
            if (msg.what == showMsg) {
                try {
                    showAnimated();
                } catch (Exception e) {

                }
            }
            if (msg.what == hideMsg) {
                try {
                    // Cancels any running entry animation before the view is hidden.
                    clearAnimation();
                    setVisibility(GONE);
                    handler.sendEmptyMessageDelayed(resetMsg, 300);
                } catch (Exception e) {

                }
            }
            if (msg.what == resetMsg) {
                try {
                    if (recyclerView != null) {
                        // Jumps back to the first row while hidden, so the next showing starts
                        // scrolling from the top.
                        recyclerView.scrollToPosition(0);
                    }
                    handler.sendEmptyMessageDelayed(showMsg, 500);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Acts only when AppSettings.debugEnabled is set and the list is non-empty; otherwise nothing
     * is rescheduled and the cycle stops. The limit uses the count minus 5: 12 entries give 7,
     * under 10, so three showings; 18 give 13, so two; 30 give 25, so one. Past the limit the view
     * is hidden and the cycle ends; otherwise it slides in, auto-scroll is scheduled and showCount
     * grows.
     */
    public void showAnimated() {
        try {
            if (AppSettings.getInstance().debugEnabled) {
                if (itemDataList != null && itemDataList.size() > 0) {
                    int size = itemDataList.size() - 5;
                    if (size < 10) {
                        //只显示3次
                        if (showCount >= 3) {
                            clearAnimation();
                            setVisibility(GONE);
                            return;
                        }
                    } else if (size >= 10 && size <= 20) {
                        //只显示2次
                        if (showCount >= 2) {
                            clearAnimation();
                            setVisibility(GONE);
                            return;
                        }
                    } else if (size > 20) {
                        //只显示1次
                        if (showCount >= 1) {
                            clearAnimation();
                            setVisibility(GONE);
                            return;
                        }
                    }
                    clearAnimation();
                    setVisibility(VISIBLE);
                    startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.mpui_videocomment_bottom_in));
                    scheduleAutoScroll();
                    showCount++;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * True only when rows are laid out, the adapter's last position is visible and scrolling is
     * idle; e.g. 12 items with position 11 visible while idle gives true, the same while settling
     * gives false.
     */
    public boolean isLastItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int childCount = layoutManager.getChildCount();
        int lastPosition = layoutManager.getItemCount() - 1;
        int state = recyclerView.getScrollState();
        if (childCount > 0 && lastVisibleItem == lastPosition && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

}
