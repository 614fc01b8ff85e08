/*
 * Overlay form of the topic picker that inflates the fragment's layout into itself. show(topicId)
 * resets paging, reloads followed and hot topics, and fades and slides the view in from above.
 * hide fades and slides it out, cancels the hot-topic request, and when the fade ends hides the
 * view, resets paging and clears the chips. isShowing guards show against a second entry and lets
 * a late hide end skip its cleanup. Picking a topic dispatches its stid only when it differs from
 * the current one, then hides.
 */
package com.yixia.verhvideo.video.search.followtopic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.bean.feed.base.FollowTopicListBean;
import com.yixia.bean.feed.base.HotTopicListBean;
import com.yixia.f.valuelistener.CommentEventRegistry;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.search.adapter.SearchTopAdapter;
import com.yixia.verhvideo.video.search.bean.VSearchTopEndBean;
import com.yixia.verhvideo.video.search.followtopic.api.FollowTopicApi;
import com.yixia.verhvideo.video.search.holder.VSearchFlexBoxTopView;
import com.yixia.verhvideo.video.search.holder.VSearchHotTopicHolder;

import java.util.ArrayList;
import java.util.List;

public class VSearchTopicView extends RelativeLayout
        implements VSearchFlexBoxTopView.TopicSelectListener, VSearchHotTopicHolder.HotTopicClickListener {

    private ImageView closeIv;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter adapter;
    private RelativeLayout closeLayout;
    private TextView titleText;
    private VSearchFlexBoxTopView flexBoxTopView;
    private TextView noFollowTopicText;
    private MpNormalRecyclerView normalRecyclerView;

    /**
     * Hot-topic paging starts at 1. pageIndex grows after each response and is reset to 1 when
     * show runs and when the hide fade ends.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private ApiService netManager;
    private ApiCall<HotTopicListBean> hotTopicRequest;
    private ApiCall<FollowTopicListBean> followTopicRequest;
    private FollowTopicApi topicApi;
    /**
     * Replaced by the argument to show; it must not be null there, since the callbacks call
     * topicId.equals on it.
     */
    private String topicId = "";

    public List<BaseItemData> itemList = new ArrayList<>();

    /**
     * Set true only after the show animation starts; if an exception is thrown first it stays
     * false, so a later show runs its setup again.
     */
    public boolean isShowing = false;

    public VSearchTopicView(Context context) {
        super(context);
        init();
    }

    public VSearchTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VSearchTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this; the layout is attached to this view, views are bound before
     * listeners use them, and no request is made until show.
     */
    protected void init() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_vsearch_fragment, this, true);
        bindViews(view);
        initNet();
        initListeners();
    }


    public void show(String topicId) {
        if (!isShowing) {
            this.topicId = topicId;
            // Resetting to 1 before refresh makes the first request ask for page 1, and that
            // response clears items left from an earlier show.
            pageIndex = 1;
            refresh();
            try {
                setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                // The slide starts one full view height above; at a height of 800 px, translationY
                // goes from -800 to 0 over 300 ms, and a view not yet laid out (height 0) only
                // fades.
                int topicViewHeight = getHeight();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F);
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", -topicViewHeight, 0);
                alpha.setDuration(300);
                slideAnimator.setDuration(300);
                animatorSet.play(alpha).with(slideAnimator);
                animatorSet.start();
                isShowing = true;
            } catch (Exception ignored) {
            }
        }
    }

    public void hide() {
        // Unlike show, hide has no isShowing check, so it animates and cancels even when already
        // hidden.
        AnimatorSet animatorSet = new AnimatorSet();
        int topicViewHeight = getHeight();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -topicViewHeight);
        alpha.setDuration(300);
        slideAnimator.setDuration(300);
        animatorSet.play(alpha).with(slideAnimator);
        animatorSet.start();
        isShowing = false;
        // Only the hot-topic request is cancelled here; a pending followed-topics request keeps
        // running.
        if (hotTopicRequest != null) {
            hotTopicRequest.cancel();
        }
        // Hiding, the page reset and chip clearing wait for the fade to end, unless show ran
        // meanwhile. A later show therefore loads page 1 again with no stale chips.
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isShowing) {
                    return;
                }
                setVisibility(GONE);
                pageIndex = 1;
                if (flexBoxTopView != null) {
                    flexBoxTopView.clearTopics();
                }
            }
        });
    }

    private void initNet() {
        netManager = ApiFactory.create();
        topicApi = netManager.create(FollowTopicApi.class);
    }

    private void initListeners() {
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Swallow clicks so they don't fall through to views below
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private void bindViews(View view) {
        closeIv = view.findViewById(R.id.vsearch_close_iv);
        closeLayout = view.findViewById(R.id.vsearch_close_rl);
        titleText = view.findViewById(R.id.vsearch_title_tv);

        normalRecyclerView = view.findViewById(R.id.search_normal_recyclerview);
        // Reaching the end of the list requests the next page; pull-to-refresh is disabled and its
        // callback does nothing.
        normalRecyclerView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                onLoadMore();
            }

            @Override
            public void onPullRefresh() {

            }
        });
        normalRecyclerView.setEnablePullToRefresh(false);
        normalRecyclerView.setEnableLoadMore(true);

        recyclerView = normalRecyclerView.getRecyclerView();

        // The inner adapter sends hot-topic clicks to this view's onTopicClick; the field holds
        // the wrapper that receives setItems.
        SearchTopAdapter adapter = new SearchTopAdapter();
        adapter.setClickListener(this);
        this.adapter = new HeaderFooterAdapter(adapter);

        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);

        noFollowTopicText = view.findViewById(R.id.no_follow_topic_tv);
        flexBoxTopView = view.findViewById(R.id.vsearch_flexboxtop_view);
        flexBoxTopView.setIClickSelectMyFollow(this);
    }


    private void onLoadMore() {
        loadHotTopics();
    }

    private void refresh() {
        loadFollowTopics();
        loadHotTopics();
    }

    private void loadHotTopics() {
        if (hotTopicRequest != null) {
            hotTopicRequest.cancel();
        }
        hotTopicRequest = topicApi.getHotTopics(pageIndex, pageSize);
        hotTopicRequest.subscribe(new ApiCallback<HotTopicListBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HotTopicListBean feedHotTopicListBean) throws Exception {
                if (feedHotTopicListBean != null) {
                    List<HotTopicListBean.HotTopicBean> list = feedHotTopicListBean.getList();
                    if (list.size() > 0) {
                        // Page 1 replaces everything left from an earlier show; later pages
                        // append.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            HotTopicListBean.HotTopicBean bean = list.get(i);
                            bean.setSecelt(topicId.equals(bean.getStid()));
                        }
                        normalRecyclerView.setEnableLoadMore(true);
                        itemList.addAll(list);
                    } else {
                        // No more pages: append the end marker and stop loading
                        if (pageIndex == 1) {
                            // An empty page 1 also clears, so a reopened picker with no hot topics
                            // shows only the end marker; if 30 items remained from before, the
                            // list becomes that marker alone.
                            itemList.clear();
                        }
                        itemList.add(new VSearchTopEndBean());
                        normalRecyclerView.setEnableLoadMore(false);
                    }
                    adapter.setItems(itemList);
                }
                // The counter advances after every response, including a null body, so the next
                // load-more asks for the following page.
                pageIndex++;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinish() {
                if (normalRecyclerView != null) {
                    normalRecyclerView.setRefreshDataFinish();
                    normalRecyclerView.setLoadMoreDataFinish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void loadFollowTopics() {
        if (followTopicRequest != null) {
            followTopicRequest.cancel();
        }
        followTopicRequest = topicApi.getMyTopics();
        followTopicRequest.subscribe(new ApiCallback<FollowTopicListBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(FollowTopicListBean bean) throws Exception {
                // A null or empty followed list hides the chips and shows the no-follow text;
                // otherwise the current topic is marked and the chips are shown.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    List<FollowTopicListBean.FollowTopicBean> list = bean.getList();
                    for (int i = 0; i < list.size(); i++) {
                        FollowTopicListBean.FollowTopicBean topicBean = list.get(i);
                        topicBean.setSelect(topicId.equals(topicBean.getStid()));
                    }
                    flexBoxTopView.setVisibility(View.VISIBLE);
                    noFollowTopicText.setVisibility(View.GONE);
                    flexBoxTopView.setTopics(list);
                } else {
                    flexBoxTopView.setVisibility(View.GONE);
                    noFollowTopicText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onTopicSelected(FollowTopicListBean.FollowTopicBean bean) {
        // Choosing the topic already current sends nothing and just hides; with topicId "A",
        // tapping chip "A" only closes the overlay.
        if (!topicId.equals(bean.getStid())) {
            CommentEventRegistry.dispatch(bean.getStid());
        }
        hide();
    }

    @Override
    public void onTopicClick(HotTopicListBean.HotTopicBean hotTopicBean) {
        if (!topicId.equals(hotTopicBean.getStid())) {
            CommentEventRegistry.dispatch(hotTopicBean.getStid());
        }
        hide();
    }
}
