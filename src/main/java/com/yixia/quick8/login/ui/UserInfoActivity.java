/*
 * Shows a user's profile page: a header row for the user, followed by that user's comments loaded
 * 20 per page. loadArgs takes the suid from the router bundle and falls back to the signed-in
 * user; when neither exists it closes the screen. loadPage is the single loader for the first
 * load, refresh and load-more. It cancels any pending request, fetches the current page, and on
 * success moves page forward and appends to items, which it hands to the adapter. Scroll events
 * show or hide the title bar, and the empty-state panel is shown whenever items holds fewer than
 * two entries.
 */
package com.yixia.quick8.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.adapter.UserInfoListAdapter;
import com.yixia.quick8.login.api.UserApi;
import com.yixia.quick8.login.bean.UserInfoListBean;
import com.yixia.quick8.login.viewholder.UserInfoHeaderHolder;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.ui.StatusBarManager;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.UIUtil;
import com.yixia.videoeditor.user.mine.ui.MediaTag;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
    private MpNormalRecyclerView normalRecycler;
    private RecyclerView recyclerView;

    private UserApi userService;
    private MediaTag mineService;
    /**
     * The user from the latest successful response. Its nick sets the title text.
     */
    private UserBean user;
    //列表数据
    private int page = 1;
    /**
     * Rows for the adapter: the user header at index 0, added when the first page loads, then the
     * comments in load order. The same list instance is passed to notifyChange each time.
     */
    private List<BaseItemData> items;
    //启动
    private String suid;
    /**
     * True when the page shows the signed-in user. It only changes the wording of the empty-state
     * text.
     */
    private boolean isSelf;
    //请求
    private ApiService requestManager;
    /**
     * Kept so that loadPage can cancel a request that is still pending before it starts another
     * one.
     */
    private ApiCall<UserInfoListBean> listRequest;
    private UserInfoListAdapter adapter;
    private BaseLinearLayoutManager layoutManager;
    //TITLE BAR
    private ViewGroup titleBar;
    private TextView titleLeft;
    private TextView titleText;
    private View titleNullView;

    private ViewGroup noMessageLayout;
    private ImageView noMessageIcon;
    private ImageView noNetIcon;
    private TextView noMessageText;

    public UserInfoActivity(){
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(StatusBarManager.getInstance().isStatusBarSupported()){
            StatusBarManager.getInstance().applyStatusBar(this,true,0);
        }
        setContentView(R.layout.mpuser_activity_userinfo);
        initAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order: views first, then the adapter, which needs recyclerView, then loadArgs, which may
     * start the first load or finish the activity, then the listeners.
     */
    private void initAll(){
        bindViews();
        initAdapter();
        loadArgs();
        bindListeners();
    }

    private void bindViews(){
        normalRecycler = (MpNormalRecyclerView) findView(R.id.mp_normal_recyclerview);
        titleBar = (ViewGroup) findView(R.id.mpuser_title);
        titleLeft = (TextView) findView(R.id.titleLeft);
        titleText = (TextView) findView(R.id.titleText);
        titleNullView = findView(R.id.mpuser_title_null);

        noMessageLayout=(ViewGroup)findView(R.id.mpuser_nomessage);
        recyclerView = normalRecycler.getRecyclerView();
        noMessageIcon = (ImageView)findViewById(R.id.mpuser_nomessage_iv);
        noNetIcon = (ImageView)findViewById(R.id.mpuser_nonet_iv);
        noMessageText = (TextView)findViewById(R.id.mpuser_nomessage_tv);
    }
    private void initAdapter(){
        adapter = new UserInfoListAdapter();
        normalRecycler.setLoadMoreOffsetCount(2);
        layoutManager = new BaseLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if(!StatusBarManager.getInstance().isStatusBarSupported()){
            titleNullView.setVisibility(View.GONE);
        }
    }
    /**
     * With no suid in the bundle, a logged-in user sees their own page. With neither a suid nor a
     * login, the activity finishes and no services are created. A suid equal to the current user's
     * suid also counts as self.
     */
    private void loadArgs(){
        Bundle args = getIntent().getBundleExtra("RouterBundle");
        if(args!=null){
            suid = args.getString("suid");
        }
        if(TextUtils.isEmpty(suid) && !UserSession.getInstance().isLogin()){
            finish();
        }else{
            requestManager = ApiFactory.create();
            userService = requestManager.create(UserApi.class);
            mineService = requestManager.create(MediaTag.class);
            if(TextUtils.isEmpty(suid) ||(UserSession.getInstance()!=null && UserSession.getInstance().getCurrentUser()!=null && suid.equals(UserSession.getInstance().getCurrentUser().getSuid()))){
                isSelf = true;
                // Replaces an empty suid with the current user's suid, so every request names a
                // user.
                suid = UserSession.getInstance().getCurrentUser().getSuid();
            }
            loadPage();
        }
    }
    private void bindListeners(){
        // onLoadNextPage loads the next page; onPullRefresh restarts from page 1.
        normalRecycler.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                onLoadMore();
            }

            @Override
            public void onPullRefresh() {
                onRefreshRequested();
            }
        });
        //回调
        adapter.setHeaderListener(new UserInfoHeaderHolder.OnHeaderActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        // Every scroll event re-checks the title bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleBar();
            }

        });
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void onLoadMore(){
        loadPage();
    }
    /**
     * The title bar shows once the header row at position 0 has scrolled off, or once its top has
     * moved far enough up. It hides again near the top.
     */
    private void updateTitleBar() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition > 0) {
            setTitleVisibility(View.VISIBLE);
        }
        else if(Math.abs(layoutManager.findViewByPosition(firstVisibleItemPosition).getTop()) > UIUtil.dip2px(this,219)){
            //头部距离顶部的偏移值大于219，即到了title处
            setTitleVisibility(View.VISIBLE);
        }
        else {
            setTitleVisibility(View.GONE);
        }
    }
    /**
     * Changes the view only when the visibility actually differs, because this runs on every
     * scroll event.
     */
    private void setTitleVisibility(int visibility) {
        if (titleBar.getVisibility() != visibility) {
            titleBar.setVisibility(visibility);
        }
    }
    /**
     * Refresh reuses loadPage starting from page 1.
     */
    private void onRefreshRequested(){
        page=1;
        loadPage();
    }
    /**
     * Cancelling the request in flight first means that when refresh and load-more overlap, only
     * the most recent request delivers results. The page number is read when the request is built,
     * and each request asks for 20 items.
     */
    private void loadPage(){
        if(listRequest!=null){
            listRequest.cancel();
        }
        listRequest = userService.loadUserPage(suid,20,page);
        listRequest.subscribe(new SimpleApiCall<UserInfoListBean>() {
            @Override
            public void onNext(UserInfoListBean response) throws Exception {
                // The list is cleared only on a successful page-1 load, so old rows stay visible until
                // new data arrives.
                if (page == 1 && items != null)
                    items.clear();
                // page now holds the next page to fetch, so page==2 below means the first page has
                // just loaded; that is the only time the user header is added. Example: refresh
                // sets page to 1, the success clears items, page becomes 2, the user goes in at
                // index 0, and the comments follow.
                ++page;

                user = response.getUser();
                if(page==2){
                    items.add(user);
                }
                items.addAll(response.getComments());
                adapter.notifyChange(items);
                finishLoading();
                updateEmptyState();
                if(user!=null){
                    titleText.setText(user.getNick());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // With nothing loaded yet, an empty UserBean is added so the adapter still has a
                // header row. page is not advanced, so the next load asks for the same page again.
                if(items.size() == 0){
                    items.add(new UserBean());
                    adapter.notifyChange(items);
                }
                updateEmptyState();
                finishLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Fewer than two items means there is at most the header row, so the panel is shown. It shows
     * the no-activity text, with 你 or 他 chosen by isSelf, when the network is up, and the offline
     * text and icon when it is not.
     */
    private void updateEmptyState() {
        if (items.size() < 2) {
            noMessageLayout.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkAvailable(this)) {
                String text;
                if (isSelf) {
                    text = "你";
                } else {
                    text = "他";
                }

                noMessageText.setText(text+"还没有任何动态");
                noMessageIcon.setVisibility(View.VISIBLE);
                noNetIcon.setVisibility(View.GONE);
            } else {
                noMessageText.setText("网络开小差了");
                noMessageIcon.setVisibility(View.INVISIBLE);
                noNetIcon.setVisibility(View.VISIBLE);
            }

        } else {
            noMessageLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Ends both the load-more and the pull-refresh indicators, whichever of them started the load.
     */
    private void finishLoading(){
        if(normalRecycler!=null){
            normalRecycler.setLoadMoreDataFinish();
            normalRecycler.setRefreshDataFinish();
        }
    }
}
