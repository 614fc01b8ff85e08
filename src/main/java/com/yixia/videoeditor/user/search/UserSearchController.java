/*
 * Runs a user-search screen that shows the logged-in user's following list when the keyword is
 * empty and paged search results when it is not. initView wires the views, then sends text edits
 * and the keyboard search action into onKeywordChanged, which waits 500 ms on a Handler before
 * searching. Both loaders share itemDataList, page and the adapter: page 1 replaces the rows,
 * later pages append them, and a failed later page moves page back by one. Each loader cancels the
 * other's pending call before starting, and destroy drops the pending search and cancels all
 * requests. initView must run first, because the other methods use the views it sets without null
 * checks.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.fragmentmanager.KeyboardUtils;
import com.yixia.mpuser.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

public class UserSearchController {

    private RecyclerView recyclerView;
    private UserSearchView host;
    private HeaderFooterAdapter adapter;
    private UserSearchAdapter searchSource;
    private EditText searchEditText;
    private View clearButton;
    /**
     * Created when the controller is constructed, so the debounced search is posted to the Looper
     * of the thread that built the controller.
     */
    private Handler handler = new Handler();
    /**
     * Holds the rows of whichever list is showing, the following list or search results. It is
     * handed to the adapter after each load.
     */
    private List<BaseItemData> itemDataList = new ArrayList<>();
    private LoadingOverlay loadingHelper;
    private BaseLinearLayoutManager layoutManager;
    /**
     * An empty keyword selects the following list and a non-empty one selects search. Retry,
     * load-more and showCachedList all decide this way.
     */
    private String keyword = "";
    /**
     * Pages are 1-based. The page resets to 1 only when a keyword is entered or a retry runs, and
     * it is incremented before each load-more request.
     */
    private int page = 1;
    private int pageSize = 20;
    private ApiService requestManager;
    private UserSearchApi searchService;
    /**
     * Kept so that a later request can cancel it. requestSearch and loadDefaultList each cancel
     * the pending search before starting their own request.
     */
    private ApiCall<List<UserSearchItemBean>> searchCall;
    private ApiCall<BaseApiListData<UserSearchResult>> listCall;
    private View noDataView;
    private MpNormalRecyclerView normalRecyclerView;
    private TextView noDataTip;
    private UserSelectListener callback;

    public UserSearchController(UserSearchView host) {
        this.host = host;
    }

    /**
     * Must be called once with a root view that holds all the ids used below. It finishes by
     * asking for page 1 of the following list, which shows the loading overlay until the request
     * settles.
     */
    public void initView(View view) {
        normalRecyclerView = findView(view, R.id.mp_normal_recyclerview);
        noDataTip = findView(view, R.id.mpuser_find_nodata_tip);
        // The no-data tip text is replaced only when the host is itself an Activity.
        if (host instanceof Activity) {
            noDataTip.setText("还没有能标记的好友");
        }
        // host.getContext() must be an Activity here, otherwise this cast throws
        // ClassCastException.
        loadingHelper = new LoadingOverlay((Activity) host.getContext(), (ViewGroup) view.findViewById(R.id.mpuser_find_loading));
        noDataView = findView(view, R.id.user_search_nodata);
        recyclerView = normalRecyclerView.getRecyclerView();
        clearButton = findView(view, R.id.mpuser_usersearch_title_clear);
        searchEditText = findView(view, R.id.mpuser_usersearch_title_edittext);
        // Stays hidden until onKeywordChanged receives a non-empty keyword.
        clearButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, so the screen
                // returns to the following list without any extra call.
                searchEditText.setText("");
            }
        });
        findView(view, R.id.mpuser_search_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KeyboardUtils.showKeyboard(searchEditText);
            }
        });
        findView(view, R.id.mpuser_search_title_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();
                host.cancel();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Every edit goes through onKeywordChanged, so each keystroke restarts the 500 ms
                // wait.
                onKeywordChanged(s.toString());
            }
        });
        searchEditText.setOnEditorActionListener(editorActionListener);

        searchSource = new UserSearchAdapter();
        searchSource.setDependencies(host, this);
        adapter = new HeaderFooterAdapter(searchSource);
        layoutManager = new BaseLinearLayoutManager(host.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // 使用服务进行搜索
        requestManager = ApiFactory.create();
        searchService = requestManager.create(UserSearchApi.class);

        loadingHelper.showLoading();
        loadingHelper.setLoadingEnabled(true);
        // Retry restarts at page 1 and runs whichever list the current keyword selects.
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override public void onRetry() {
                loadingHelper.showLoading();
                page = 1;
                if (StringUtils.isNotEmpty(keyword)) {
                    searchByKeyword(keyword);
                } else {
                    loadDefaultList();
                }
            }
        });
        loadDefaultList();
        KeyboardUtils.showKeyboard(searchEditText);
        normalRecyclerView.setEnablePullToRefresh(false);
        normalRecyclerView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override public void onLoadNextPage() {
                // The page is raised before the request. For example, page 1 becomes 2, and if
                // that request fails, onError sets it back to 1 so the next load-more asks for
                // page 2 again.
                page++;
                if (TextUtils.isEmpty(keyword)) {
                    loadDefaultList();
                } else {
                    requestSearch(keyword);
                }
            }

            @Override public void onPullRefresh() {
            }
        });
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(searchEditText);
    }

    public <T extends View> T findView(View view, int ids) {
        return (T) view.findViewById(ids);
    }

    /**
     * The keyboard search action goes through the same debounce as typing, so it still waits 500
     * ms. Returning false leaves the editor's default handling in place.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onKeywordChanged(textView.getText().toString());
            }
            return false;
        }
    };

    private void onKeywordChanged(String keyword) {
        Log.e("search", "搜索 --- " + keyword + " , last = " + this.keyword);
        // Every keyword entry, including the IME action with the same keyword, restarts at page 1.
        if (!StringUtils.equals(keyword, this.keyword)){
            Log.e("search", "page ==1 ");
        }
        page = 1;
        this.keyword = keyword;
        // Dropping the pending run is what makes this a debounce. If "a", "ab" and "abc" are typed
        // within 500 ms, only one search runs, for "abc".
        handler.removeCallbacks(searchRunnable);
        if (!TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.VISIBLE);
            handler.postDelayed(searchRunnable, 500L);
        } else {
            noDataView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            // Emptying the list first means that if the following request fails, onError sees no
            // rows and shows the network-failed overlay.
            itemDataList.clear();
            loadDefaultList();
        }
    }

    /**
     * Reads the keyword field when it runs rather than capturing a value, so it searches for
     * whatever text was set last.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override public void run() {
            searchCurrentKeyword();
        }
    };

    private void searchCurrentKeyword() {
        searchByKeyword(keyword);
    }

    public void destroy() {
        if (searchEditText != null) {
            hideKeyboard();
        }
        // Passing null removes every pending callback on this Handler, including a debounced
        // search, so no request starts after destroy.
        handler.removeCallbacksAndMessages(null);
        if (requestManager != null) {
            requestManager.cancelAll();
        }
    }

    // load my friend
    private void loadDefaultList() {
        // Cancels any pending search so that a late search response cannot overwrite the following
        // list. When nobody is logged in, the loading overlay is hidden and no request is made.
        if (searchCall != null) {
            searchCall.cancel();
        }
        if (!UserSession.getInstance().isLogin()) {
            loadingHelper.hideLoading();
            return;
        }
        listCall = searchService.getFollowing(page, pageSize, UserSession.getInstance().getSuid());
        listCall.subscribe(new SimpleApiCall<BaseApiListData<UserSearchResult>>() {
            @Override public void onNext(BaseApiListData<UserSearchResult> searchResultBaseApiListData) throws Exception {
                List<UserSearchResult> list = searchResultBaseApiListData.getList();
                // Page 1 replaces the rows, while later pages append to them.
                if (page == 1) {
                    itemDataList.clear();
                }
                itemDataList.addAll(list);
                adapter.setItems(itemDataList);
                loadingHelper.hideLoading();
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                if (page > 1) {
                    page--;
                }
                // With no rows to show, the overlay offers a retry. Otherwise the rows already
                // held are passed to showCachedList.
                if (CollectionUtils.isEmpty(itemDataList)) {
                    loadingHelper.showNetworkFailed();
                } else {
                    showCachedList(itemDataList);
                }
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
            }
        });
    }

    /**
     * For a non-empty list, this hides the no-data view and copies the rows before clearing
     * itemDataList. With a keyword set, it starts a search instead of redisplaying the copy. A
     * null or empty list shows the no-data view.
     */
    private void showCachedList(List<BaseItemData> list) {
        loadingHelper.hideLoading();
        if (list != null && list.size() > 0) {
            noDataView.setVisibility(View.GONE);
            // the given list may be itemDataList itself, so copy it before clearing
            List<BaseItemData> cached = new ArrayList<>(list);
            itemDataList.clear();
            if (StringUtils.isNotEmpty(keyword)) {
                searchByKeyword(keyword);
            } else {
                itemDataList.addAll(cached);
                adapter.setItems(itemDataList);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void searchByKeyword(String keyword) {
        requestSearch(keyword);
    }

    /**
     * Cancels both pending calls so that only the newest request can write into itemDataList. It
     * searches for the keyword at the current page.
     */
    private void requestSearch(String keyword) {
        if (searchCall != null) {
            searchCall.cancel();
        }
        if (listCall != null) {
            listCall.cancel();
        }
        Log.e("search", "current  = " + page + " , key = " + keyword);
        searchCall = searchService.searchUsers(keyword, page, pageSize);
        searchCall.subscribe(new ApiCallback<List<UserSearchItemBean>>() {
            @Override public void onStart() {

            }

            @Override public void onNext(List<UserSearchItemBean> searchResultBeans) throws Exception {
                if (page == 1) {
                    itemDataList.clear();
                }
                List<UserSearchResult> searchItems = UserSearchConverter.convertList(searchResultBeans);
                itemDataList.addAll(searchItems);
                adapter.setItems(itemDataList);
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
                loadingHelper.hideLoading();
                // The no-data view is shown when the merged rows are empty, for example when page
                // 1 returns no users.
                setNoDataVisible(CollectionUtils.isEmpty(itemDataList));
            }

            // Same page rollback as the following list. On a failure with rows already showing,
            // the overlay is hidden and the rows and no-data view are left unchanged.
            @Override public void onError(Throwable throwable) {
                if (page > 1) {
                    page--;
                }
                if (CollectionUtils.isEmpty(itemDataList)) {
                    loadingHelper.showNetworkFailed();
                } else {
                    loadingHelper.hideLoading();
                }
                if (null != normalRecyclerView) {
                    normalRecyclerView.setLoadMoreDataFinish();
                    normalRecyclerView.setRefreshDataFinish();
                }
            }

            @Override public void onFinish() {

            }

            @Override public void onCancel() {

            }
        });
    }

    private void setNoDataVisible(boolean visible) {
        if (!visible) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(UserSelectListener callback) {
        this.callback = callback;
    }
}
