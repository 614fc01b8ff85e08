/*
 * Shows the signed-in user's gold records in a pull-to-refresh list that pages backwards by
 * creation time. refresh, called from onResume, a pull and onUserSaved, zeroes the cursor and
 * calls loadData. loadMore, called when the list comes to rest on its last item, takes the cursor
 * from the last GoldBean. The callback in loadData clears or extends dataList according to
 * isRefreshing. It then gives the adapter a copy ending in a load-more footer, or shows the empty
 * layout. Signed-out users see a login button in the empty layout.
 */
package com.yixia.quick8.income.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpuser.R;
import com.yixia.quick8.income.api.IncomeApi;
import com.yixia.quick8.income.bean.GoldBean;
import com.yixia.quick8.income.bean.IncomeBottomBean;
import com.yixia.quick8.login.adapter.GoldListAdapter;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GoldListFragment extends BaseFragment implements UserSession.SyncListener {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView loginButton;
    private ViewGroup noDataLayout;
    private TextView noIncomeText;

    /**
     * Zero selects getGoldList for the newest page; otherwise getGoldListBefore pages from before
     * this create_time.
     */
    private long lastCreateTime;
    /**
     * True only for a request started by refresh; onNext then discards the old records first.
     */
    private boolean isRefreshing;
    /**
     * Gates loadMore; it becomes false once a response returns fewer than pageSize records.
     */
    private boolean hasMore = true;

    private int pageSize = 20;

    private GoldListAdapter adapter;

    private ApiService httpProxy;
    private IncomeApi incomeApi;

    /**
     * Contains GoldBean records only, with the footer kept out of it, so the cast in loadMore
     * holds.
     */
    private List<BaseItemData> dataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_fragment_gold, null, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        findViews();
        initAdapter();
        initData();
        bindListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mp_normal_recyclerview);
        noDataLayout = (ViewGroup) rootView.findViewById(R.id.mpuser_layut_nodata);
        loginButton = (ImageView) rootView.findViewById(R.id.mpuser_login);
        noDataLayout = (ViewGroup) rootView.findViewById(R.id.mpuser_layut_nodata);
        noIncomeText = (TextView) rootView.findViewById(R.id.mpuser_tv_noincome);
    }

    private void initAdapter() {
        adapter = new GoldListAdapter();
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        dataList = new ArrayList<>();
        httpProxy = ApiFactory.create();
        incomeApi = httpProxy.create(IncomeApi.class);
    }

    private void bindListeners() {
        // Removed again in onDestroy; while registered, a saved user triggers refresh.
        UserSession.getInstance().addSyncListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a login the pull just ends and nothing is requested.
                if (UserSession.getInstance().isLogin()) {
                    refresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A page of 20 records plus the footer gives 21 items, so resting with
                    // position 20 visible loads the next page.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the BaseLinearLayoutManager set in initAdapter being a
                // LinearLayoutManager.
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.checkLogin(getContext());
                DeliverStatistics.getInstance().reportIncomePageClick("0", ReportSource.PAGE_INCOME + "", "5");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page for a signed-in user.
        if (UserSession.getInstance().isLogin()) {
            refresh();
        } else {
            // The empty layout works as a login prompt here, hiding the no-income text.
            noDataLayout.setVisibility(View.VISIBLE);
            noIncomeText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    private void refresh() {
        // Starts over: a first-page request whose result replaces the current list.
        hasMore = true;
        isRefreshing = true;
        lastCreateTime = 0;
        loadData();
    }

    private void loadMore() {
        if (hasMore) {
            isRefreshing = false;
            // An empty list leaves the cursor as it is, so the request repeats the page that
            // cursor selects.
            if (!(dataList == null || dataList.size() == 0)) {
                GoldBean goldBean = (GoldBean) dataList.get(dataList.size() - 1);
                if (goldBean != null) {
                    lastCreateTime = goldBean.getCreate_time();
                }
            }
            loadData();
        }
    }

    private ApiCall<List<GoldBean>> pendingRequest;

    private void loadData() {
        // Any earlier call is cancelled, so that only the newest request feeds dataList.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (lastCreateTime == 0) {
            pendingRequest = incomeApi.getGoldList(pageSize);
        } else {
            pendingRequest = incomeApi.getGoldListBefore(pageSize,lastCreateTime);
        }
        pendingRequest.subscribe(new SimpleApiCall<List<GoldBean>>() {
            @Override
            public void onNext(List<GoldBean> goldBeen) throws Exception {
                // Clearing here, not in refresh, keeps the old rows visible until new data
                // arrives.
                if (isRefreshing) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                }
                if (goldBeen != null) {
                    dataList.addAll(goldBeen);
                }
                // No records at all: the no-income message is shown and the login button is
                // hidden.
                if (dataList.size() == 0) {
                    adapter.notifyChange(dataList);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noIncomeText.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    // The adapter gets a separate list with the footer, so dataList stays
                    // footer-free.
                    List<BaseItemData> list = new ArrayList<>();
                    list.addAll(dataList);
                    // For example, 20 records keep paging on, while 12 records or a null response
                    // mark the end.
                    hasMore = goldBeen != null && goldBeen.size() >= pageSize;
                    // 末尾追加加载更多状态项
                    IncomeBottomBean bean = new IncomeBottomBean();
                    bean.setCanLoadMore(hasMore);
                    list.add(bean);
                    adapter.notifyChange(list);
                }
                // Stops the spinner whether the request succeeded or failed.
                stopRefresh();
            }

            @Override
            public void onError(Throwable throwable) {
                stopRefresh();
            }
        });
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onUserSaved(POUser u) {
        // Reloads for the newly saved user, for example after a login.
        refresh();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().removeSyncListener(this);
    }

}
