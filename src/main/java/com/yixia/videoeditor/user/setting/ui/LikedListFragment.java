/*
 * Shows a paged, two-column staggered grid of liked feeds for the suid passed in the arguments, or
 * for the logged-in user when no suid is given. page is advanced only after a successful response,
 * so retry and load-more both just call loadLikedList, and pull-to-refresh resets page to 1 first.
 * The show helpers switch between the list, the no-data layout and the loading overlay.
 * onDestroyView cancels every request made through likedService.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.verfeed.VerFeedBean;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.mpuser.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.user.mine.adapter.MyMediaAdapter;
import com.yixia.videoeditor.user.setting.ui.userinfo.UserInfoApi;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

public class LikedListFragment extends BaseTitleFragment {

    private HeaderFooterAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private LoadingOverlay loadingHelper;
    private ApiService likedService;
    private UserInfoApi likedApi;
    private List<BaseItemData> itemDataList = new ArrayList<>();
    private ApiCall<VerFeedBean> likedCall;
    private MpNormalRecyclerView normalRecyclerView;
    private String suid;
    /**
     * True when the suid argument matches the logged-in user's suid. It is passed to
     * MyMediaAdapter when the adapter is built.
     */
    private boolean ownProfile = false;
    /**
     * The next page to request. It starts at 1, is raised in onNext, and is reset to 1 by
     * pull-to-refresh.
     */
    private int page = 1;
    private int pageSize = 20;
    private final int columns = 2;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_comm_title_list_notptr, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.likeds);
        if (getArguments() != null) {
            suid = getArguments().getString("suid");
        }
        // ownProfile is only computed when a user is logged in with a non-empty suid, otherwise it
        // stays false. This must run before the adapter is constructed, because the value is
        // passed into the adapter there.
        if (UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getSuid())) {
            ownProfile = StringUtils.equals(suid, UserSession.getInstance().getSuid());
        }
        loadingHelper = new LoadingOverlay(activity, (ViewGroup) findView(view, R.id.mpuser_liked_container));
        // Retry does not reset page, so it requests the same page that last failed.
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override public void onRetry() {
                loadLikedList(null);
            }
        });
        normalRecyclerView = view.findViewById(R.id.mp_normal_recyclerview);
        recyclerView = normalRecyclerView.getRecyclerView();

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the grid from moving items between the two columns to fill gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        final MyMediaAdapter myMediaAdapter = new MyMediaAdapter(getActivity(), this, ownProfile);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        noDataLayout = (FrameLayout) view.findViewById(R.id.nodata);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new HeaderFooterAdapter(myMediaAdapter);
        recyclerView.setAdapter(adapter);

        likedService = ApiFactory.create();
        likedApi = likedService.create(UserInfoApi.class);
        showLoading();
        loadLikedList(null);
        normalRecyclerView.setEnablePullToRefresh(true);
        normalRecyclerView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            // The page number was already advanced in onNext. For example, after page 1 succeeds,
            // page is 2, so this asks for page 2.
            @Override public void onLoadNextPage() {
                loadLikedList(null);
            }

            @Override public void onPullRefresh() {
                page = 1;
                loadLikedList(null);
            }
        });
    }

    /**
     * Any earlier call is cancelled before a new one starts. With no logged-in user, or an empty
     * suid, no request is made. The request uses the suid from the arguments when one was given,
     * otherwise the logged-in user's suid.
     */
    public void loadLikedList(final MpPtrFrameLayout ptrFrame) {
        if (likedCall != null) {
            likedCall.cancel();
        }
        if (UserSession.getInstance().getCurrentUser() == null || StringUtils.isEmpty(UserSession.getInstance().getCurrentUser().getSuid())) {
            return;
        }
        String targetSuid = StringUtils.isNotEmpty(suid) ? suid : UserSession.getInstance().getCurrentUser().getSuid();
        likedCall = likedApi.getMediaCollect(targetSuid, page, pageSize);
        likedCall.subscribe(new SimpleApiCall<VerFeedBean>() {
            @Override public void onNext(VerFeedBean verFeedBean) throws Exception {
                // Every call in this fragment passes null, so this step is skipped here.
                if (ptrFrame != null) {
                    ptrFrame.loadEnd();
                }
                // An empty first page shows the no-data layout. An empty later page leaves the
                // existing rows unchanged.
                if (verFeedBean == null || verFeedBean.list == null || verFeedBean.list.size() <= 0) {
                    if (page == 1) {
                        showNoData();
                    } else if (itemDataList != null && itemDataList.size() > 0) {
                    }
                } else {
                    showList();
                    List<FeedBean> list = verFeedBean.list;
                    // Page 1 replaces the rows, for example after pull-to-refresh, while later
                    // pages append to them.
                    if (page == 1) {
                        itemDataList.clear();
                    }
                    itemDataList.addAll(list);
                    refreshItems(itemDataList, list);
                }
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
                // Raised after any successful response, including an empty one, so the next load
                // asks for the following page.
                page++;
            }

            @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.e("MM", "getLikedListApi onFailed" + throwable.getLocalizedMessage());
                if (ptrFrame != null) {
                    ptrFrame.loadEnd();
                }
                // The failure overlay is shown only when the first page fails with nothing on
                // screen. page is not changed, so the next load repeats the same page.
                if (page == 1 && itemDataList != null && itemDataList.size() == 0) {
                    // A NetWorkInvalidException shows the network-failed state, and any other
                    // error shows the data-failed state.
                    if (throwable instanceof NetWorkInvalidException) {
                        showNetworkError();
                    } else {
                        showLoadFailed();
                    }
                }
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (likedService != null) {
            likedService.cancelAll();
        }
    }

    private void showLoading() {
        noDataLayout.setVisibility(View.GONE);
        loadingHelper.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        loadingHelper.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadingHelper.hideLoading();
        recyclerView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        loadingHelper.hideLoading();
        loadingHelper.showNetworkFailed();
    }

    private void showLoadFailed() {
        loadingHelper.hideLoading();
        loadingHelper.showDataFailed();
    }

    /**
     * Each time the fragment becomes visible, playback is paused and the report source is set to
     * the liked list.
     */
    @Override public void onSupportVisible() {
        super.onSupportVisible();
        PlayerManager.getInstance().pause();
        ReportDispatcher.getInstance().setSource(ReportSource.LIKED_LIST);
    }

    /**
     * Gives the adapter the whole accumulated list, not just the newly loaded feeds.
     */
    private void refreshItems(List<BaseItemData> itemDataList, List<FeedBean> feeds) {
        adapter.setItems(itemDataList);
    }
}
