/*
 * Shows the signed-in user's cash records in a pull-to-refresh list that pages backwards by
 * creation time. onResume, a pull and the session's onUserSaved call refresh, which resets the
 * cursor and calls loadData. Scrolling to the end calls loadMore, which uses the last record's
 * create_time as the cursor for the next loadData. The response callback clears dataList or
 * appends to it, depending on isRefreshing, then gives the adapter a copy with a load-more footer
 * or shows the empty layout. While the user is signed out, the empty layout shows a login button
 * instead.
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
import com.yixia.quick8.income.bean.CashBean;
import com.yixia.quick8.income.bean.IncomeBottomBean;
import com.yixia.quick8.login.adapter.CashListAdapter;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CashListFragment extends BaseFragment implements UserSession.SyncListener {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView loginButton;
    private ViewGroup noDataLayout;
    private TextView noIncomeText;

    /**
     * Paging cursor: zero requests the newest page; any other value is the create_time of the last
     * loaded record, passed to getCashListBefore.
     */
    private long lastCreateTime;
    /**
     * Set by refresh and cleared by loadMore; it tells onNext whether to drop old records before
     * adding the response.
     */
    private boolean isRefreshing;
    /**
     * Recomputed from each non-empty result; loadMore does nothing while it is false.
     */
    private boolean hasMore = true;

    /**
     * Sent with every request; it is also the full-page size that hasMore is measured against.
     */
    private int pageSize = 20;

    private CashListAdapter adapter;

    private ApiService httpProxy;
    private IncomeApi incomeApi;

    /**
     * Holds only CashBean records and never the footer, which is why loadMore can cast its last
     * element to CashBean.
     */
    private List<BaseItemData> dataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_fragment_cash, null, false);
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
        adapter = new CashListAdapter();
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        dataList = new ArrayList<>();
        httpProxy = ApiFactory.create();
        incomeApi = httpProxy.create(IncomeApi.class);
    }

    private void bindListeners() {
        // Paired with removeSyncListener in onDestroy; onUserSaved then refreshes the list.
        UserSession.getInstance().addSyncListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while signed out only stops the spinner.
                if (UserSession.getInstance().isLogin()) {
                    refresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll so that the idle check below reads the latest value.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 20 records plus the footer, getItemCount is 21, so
                    // stopping with position 20 visible calls loadMore.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
        // Reloads from the newest record on every resume.
        if (UserSession.getInstance().isLogin()) {
            refresh();
        } else {
            // Signed out: the no-income text is hidden and the login button is shown in its place.
            noDataLayout.setVisibility(View.VISIBLE);
            noIncomeText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    private void refresh() {
        // Together these make loadData request the first page and make onNext replace the list
        // instead of appending to it.
        hasMore = true;
        isRefreshing = true;
        lastCreateTime = 0;
        loadData();
    }

    private void loadMore() {
        if (hasMore) {
            isRefreshing = false;
            // With an empty list the cursor is left as it is, so after a refresh the first page is
            // requested again.
            if (!(dataList == null || dataList.size() == 0)) {
                CashBean bean = (CashBean) dataList.get(dataList.size() - 1);
                if (bean != null) {
                    lastCreateTime = bean.getCreate_time();
                }
            }
            loadData();
        }
    }

    private ApiCall<List<CashBean>> pendingRequest;

    private void loadData() {
        // Cancels the previous call first, so that a refresh and a page load do not both add to
        // dataList.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (lastCreateTime == 0) {
            pendingRequest = incomeApi.getCashList(pageSize);
        } else {
            pendingRequest = incomeApi.getCashListBefore(pageSize,lastCreateTime);
        }
        pendingRequest.subscribe(new SimpleApiCall<List<CashBean>>() {
            @Override
            public void onNext(List<CashBean> cashBeen) throws Exception {
                // Old records are cleared only when the response arrives, so they stay on screen
                // while the request is running.
                if (isRefreshing) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                }
                if (cashBeen != null) {
                    dataList.addAll(cashBeen);
                }
                // Empty after merging: the adapter gets the empty list, and the layout shows the
                // no-income text without the login button.
                if (dataList.size() == 0) {
                    adapter.notifyChange(dataList);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noIncomeText.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    // The copy carries the footer, so dataList itself never contains one.
                    List<BaseItemData> list = new ArrayList<>();
                    list.addAll(dataList);
                    // A full page means more may follow: 20 records keep hasMore true, while 7
                    // records set it false. A null response also ends paging.
                    hasMore = cashBeen != null && cashBeen.size() >= pageSize;
                    // 末尾追加加载更多状态项
                    IncomeBottomBean bean = new IncomeBottomBean();
                    bean.setCanLoadMore(hasMore);
                    list.add(bean);
                    adapter.notifyChange(list);
                }
                // Runs on both success and error, so the pull spinner always stops.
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
        refresh();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in bindListeners.
        UserSession.getInstance().removeSyncListener(this);
    }

}
