package com.yixia.videoeditor.user.follow.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.follow.FollowMineAllDataBean;
import com.yixia.mpuser.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.f.Lifecycle;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.layoutmanager.BaseLinearLayoutManager;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.videoeditor.user.follow.action.ActionCallback;
import com.yixia.videoeditor.user.follow.adapter.FollowAdapter;
import com.yixia.videoeditor.user.setting.ui.BaseTitleFragment;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：点赞评论、回复、系统消息、喜欢语音和语音回复，按页加载，下拉刷新。
 * 第一页返回的 msg_num 为未读数，列表前 unreadCount 条按未读显示。
 */
public class FollowMineFragment extends BaseTitleFragment {

    /**
     * 未读消息数，各条目据此给前几条加未读底色
     */
    public static int unreadCount = 0;

    private FollowAdapter followAdapter;
    private HeaderFooterAdapter adapter;
    private MpNormalRecyclerView normalRecyclerView;
    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private LoadingOverlay loadingHelper;
    private ApiService messageService;
    private FollowMineApi messageApi;
    private ApiCall<FollowMineAllDataBean> messageCall;
    private List<BaseItemData> itemDataList = new ArrayList<>();
    /**
     * 下一次要取的页，从 1 开始，每次成功后加一
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * 正在播放的语音地址，没有播放时为空
     */
    private String playingVoiceUrl = "";

    private ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onMediaChanged(String voiceUrl, String smid) {
            playingVoiceUrl = voiceUrl;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_comm_title_list_notptr, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.follow_mine_title);
        titleRightView.setVisibility(View.GONE);
        loadingHelper = new LoadingOverlay(getActivity(), (ViewGroup) findView(view, R.id.mpuser_liked_container));
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                loadMessages();
            }
        });
        noDataLayout = (FrameLayout) view.findViewById(R.id.nodata);
        normalRecyclerView = view.findViewById(R.id.mp_normal_recyclerview);
        recyclerView = normalRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        followAdapter = new FollowAdapter(getContext(), this);
        // 语音回复的条目创建时取走监听，所以要在设置数据之前设置
        followAdapter.setListener(actionCallback);
        adapter = new HeaderFooterAdapter(followAdapter);
        recyclerView.setAdapter(adapter);

        messageService = ApiFactory.create();
        messageApi = messageService.create(FollowMineApi.class);

        normalRecyclerView.setEnablePullToRefresh(true);
        normalRecyclerView.setRecyclerVIewLoadDataListener(new Lifecycle() {
            @Override
            public void onLoadNextPage() {
                loadMessages();
            }

            @Override
            public void onPullRefresh() {
                page = 1;
                loadMessages();
            }
        });
        loadingHelper.showLoading();
        loadMessages();
    }

    private void loadMessages() {
        if (messageCall != null) {
            messageCall.cancel();
        }
        if (!UserSession.getInstance().isLogin()) {
            loadingHelper.hideLoading();
            showNoData();
            finishLoading();
            return;
        }
        messageCall = messageApi.getMessageList(page, pageSize);
        messageCall.subscribe(new SimpleApiCall<FollowMineAllDataBean>() {
            @Override
            public void onNext(FollowMineAllDataBean bean) throws Exception {
                if (bean == null || bean.getStatus() != 200) {
                    throw new ApiException(bean == null ? 0 : bean.getStatus(), "");
                }
                loadingHelper.hideLoading();
                if (page == 1) {
                    unreadCount = bean.getMsg_num();
                    itemDataList.clear();
                }
                if (bean.getResult() != null) {
                    itemDataList.addAll(bean.getResult());
                }
                if (itemDataList.isEmpty()) {
                    showNoData();
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(itemDataList);
                }
                finishLoading();
                page++;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingHelper.hideLoading();
                // 只有第一页且没有内容时才显示失败页，已有内容时保留列表
                if (page == 1 && itemDataList.isEmpty()) {
                    if (e instanceof NetWorkInvalidException) {
                        loadingHelper.showNetworkFailed();
                    } else {
                        loadingHelper.showDataFailed();
                    }
                }
                finishLoading();
            }
        });
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void finishLoading() {
        if (normalRecyclerView != null) {
            normalRecyclerView.setLoadMoreDataFinish();
            normalRecyclerView.setRefreshDataFinish();
        }
    }

    /**
     * 页面不可见时停止正在播放的语音
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        stopVoice();
    }

    private void stopVoice() {
        if (!TextUtils.isEmpty(playingVoiceUrl) && getContext() != null) {
            AudioPlayerService.stop(getContext());
            playingVoiceUrl = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopVoice();
        if (messageService != null) {
            messageService.cancelAll();
        }
    }
}
