package com.yixia.quick8.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.videoeditor.user.search.UserSearchAdapter;
import com.yixia.videoeditor.user.search.UserSearchApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表（FansAndFollowActivity 的第二页）：参数 suid 所关注的用户，按页加载，总数写到页签上。
 */
public class FollowFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;
    private MpNormalRecyclerView listView;
    private HeaderFooterAdapter adapter;
    private final List<BaseItemData> users = new ArrayList<>();
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (MpNormalRecyclerView) view;
        listView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeaderFooterAdapter(new UserSearchAdapter());
        listView.getRecyclerView().setAdapter(adapter);
        listView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                load();
            }

            @Override
            public void onPullRefresh() {
                page = 1;
                load();
            }
        });
        load();
    }

    protected ApiCall<BaseApiListData<UserSearchResult>> request(UserSearchApi api, int page, int count, String suid) {
        return api.getFollowing(page, count, suid);
    }

    protected void showCount(FansAndFollowActivity host, int count) {
        host.updateFollowCount(count);
    }

    private void load() {
        String suid = getArguments() == null ? null : getArguments().getString("suid");
        request(ApiFactory.create().create(UserSearchApi.class), page, PAGE_SIZE, suid)
                .subscribe(new SimpleApiCall<BaseApiListData<UserSearchResult>>() {
                    @Override
                    public void onNext(BaseApiListData<UserSearchResult> data) throws Exception {
                        if (page == 1) {
                            users.clear();
                        }
                        if (data.getList() != null) {
                            users.addAll(data.getList());
                        }
                        page++;
                        adapter.setItems(new ArrayList<>(users));
                        if (getActivity() instanceof FansAndFollowActivity) {
                            showCount((FansAndFollowActivity) getActivity(), data.getTotal());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listView != null) {
                            listView.setLoadMoreDataFinish();
                            listView.setRefreshDataFinish();
                        }
                    }
                });
    }
}
