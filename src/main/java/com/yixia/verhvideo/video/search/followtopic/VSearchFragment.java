/*
 * Fragment form of the topic picker. onViewCreated reads the topicId argument, binds views, builds
 * the topic API, wires the close button, then loads the followed topics into the flex-box chips
 * and the first page of hot topics into the recycler list. Reaching the end of the list requests
 * the next page. Picking a topic from either source dispatches its stid through
 * CommentEventRegistry and finishes the activity. Both pending requests are cancelled in
 * onDestroyView.
 */
package com.yixia.verhvideo.video.search.followtopic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;

import java.util.ArrayList;
import java.util.List;

public class VSearchFragment extends BaseTitleBarFragment implements VSearchFlexBoxTopView.TopicSelectListener,
        VSearchHotTopicHolder.HotTopicClickListener {


    /**
     * Next hot-topic page to request; starts at 1 and grows by one on every response, and nothing
     * in this fragment resets it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every hot-topic request.
     */
    private int pageSize = 10;
    private ApiService netManager;
    private ApiCall<HotTopicListBean> hotTopicRequest;
    private ApiCall<FollowTopicListBean> followTopicRequest;
    private FollowTopicApi topicApi;
    private ImageView topCloseIv;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter adapter;
    private ImageView closeIv;
    private VSearchFlexBoxTopView flexBoxTopView;
    private TextView noFollowTopicText;

    /**
     * Id of the current topic; items whose stid equals it are marked selected in both lists.
     */
    private String topicId = "";

    /**
     * Backing list shared across pages: page 1 replaces its contents, later pages append, and the
     * whole list is passed to the adapter after each response.
     */
    public List<BaseItemData> itemList = new ArrayList<>();
    private MpNormalRecyclerView normalRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_vsearch_fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: topicId must be read before loadData marks selections, views must be
        // bound before the close listener and the callbacks use them, and topicApi must exist
        // before any request is made.
        readArguments();
        bindViews(view);
        initNet();
        initCloseListener();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Both requests are cancelled and dropped before the view goes away, since their callbacks
        // write to views bound in bindViews.
        if (hotTopicRequest != null) {
            hotTopicRequest.cancel();
            hotTopicRequest = null;
        }
        if (followTopicRequest != null) {
            followTopicRequest.cancel();
            followTopicRequest = null;
        }
        super.onDestroyView();
    }


    private void readArguments() {
        // The "" default also replaces a null value, so later topicId.equals calls never run on
        // null.
        topicId = getArguments().getString("topicId", "");
    }

    private void initNet() {
        netManager = ApiFactory.create();
        topicApi = netManager.create(FollowTopicApi.class);
    }

    private void bindViews(View view) {
        topCloseIv = view.findViewById(R.id.vsearch_close_iv);
        closeIv = view.findViewById(R.id.vsearch_close_iv);
        normalRecyclerView = view.findViewById(R.id.search_normal_recyclerview);
        // Reaching the end of the list calls onLoadMore to fetch the next page; pull-to-refresh is
        // disabled and its callback does nothing.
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

        // The local SearchTopAdapter sends hot-topic clicks to this fragment; the field holds the
        // HeaderFooterAdapter wrapper that receives setItems.
        SearchTopAdapter adapter = new SearchTopAdapter();
        adapter.setClickListener(this);
        this.adapter = new HeaderFooterAdapter(adapter);

        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);

        noFollowTopicText = view.findViewById(R.id.no_follow_topic_tv);
        flexBoxTopView = view.findViewById(R.id.vsearch_flexboxtop_view);
        // Chip taps in the flex box arrive at onTopicSelected.
        flexBoxTopView.setIClickSelectMyFollow(this);
    }

    private void initCloseListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }


    private void onLoadMore() {
        loadHotTopics();
    }

    private void loadData() {
        loadFollowTopics();
        loadHotTopics();
    }

    private void loadHotTopics() {
        // Any earlier hot-topic request is cancelled first, so only one page request is pending at
        // a time.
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
                        // Example: page 1 with 10 topics leaves 10 items, page 2 adds 10 for 20,
                        // and an empty page 3 appends the end marker and turns off load-more, for
                        // 21 items.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            HotTopicListBean.HotTopicBean bean = list.get(i);
                            // Only topics whose stid equals topicId are flagged; with the default
                            // "" topicId, only an empty stid would match.
                            bean.setSecelt(topicId.equals(bean.getStid()));
                        }
                        normalRecyclerView.setEnableLoadMore(true);
                        itemList.addAll(list);
                    } else {
                        // No more pages: append the end marker and stop loading
                        itemList.add(new VSearchTopEndBean());
                        normalRecyclerView.setEnableLoadMore(false);
                    }
                    adapter.setItems(itemList);
                }
                // The counter moves on after every response, even a null body or an empty page;
                // once the end marker is added, load-more is off and no further page is requested
                // by scrolling.
                pageIndex++;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinish() {
                // Both loading indicators are ended here whether the request succeeded or not.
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
                // A null or empty followed list hides the chips and shows the no-follow text; a
                // non-empty one does the reverse and marks the current topic among the chips.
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
        // The host must be a VSearchActivity or this cast throws; the picked stid is dispatched
        // even when it equals the current topicId, then the activity finishes.
        VSearchActivity activity = (VSearchActivity) getActivity();
        if (activity != null) {
            CommentEventRegistry.dispatch(bean.getStid());
            activity.finish();
        }
    }

    @Override
    public void onTopicClick(HotTopicListBean.HotTopicBean hotTopicBean) {
        VSearchActivity activity = (VSearchActivity) getActivity();
        if (activity != null) {
            CommentEventRegistry.dispatch(hotTopicBean.getStid());
            activity.finish();
        }
    }


}
