/*
 * Handles clicks on the entries of a feed's share and more menu, dispatching on the clicked view's
 * id. The entries cover report, not interested, delete, share to a friend, collect, uncollect,
 * cancel follow, and sharing to external apps or copying the link. The listener is prepared by
 * init, which also keeps the menu dialog so that any click closes it first, or by bind alone.
 * Delete, collect and uncollect keep their current ApiCall in a field and cancel the previous call
 * before starting a new one. Results go out through toasts, EventBus events, statistics reports
 * and FeedDeleteManager callbacks, and the bound feed is updated in place.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bean.share.POShare;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.mpfeedclick.R;
import com.yixia.share.ShareUtils;
import com.yixia.utils.FeedDeleteManager;
import com.yixia.video.videoeditor.view.ReportDialog;
import com.yixia.video.videoeditor.view.ShareMenuDialog;
import com.yixia.widget.dialog.TipDialog;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MoreMenuClickListener implements View.OnClickListener {

    private Context context;
    /**
     * The card's adapter position, handed to the not-like dialog and to the delete callbacks.
     */
    private int position;
    private FeedBean feed;
    private NotLikeDialog.PositionListener notLikeListener;
    private MediaApi moreApi;
    /**
     * Current delete call, cancelled when another delete starts.
     */
    private ApiCall<String> deleteRequest;
    /**
     * Shared by collect and uncollect, so starting either one cancels whichever is still pending.
     */
    private ApiCall<MediaLikeBean> collectRequest;
    private BaseFragment uiHost;
    private CardViewVideoListener bridge;
    /**
     * Action codes sent through logCollectEvent: 1 for collect, 2 for cancel.
     */
    private final int collectAction = 1;
    private final int cancelAction = 2;
    private ShareMenuDialog menuDialog;

    /**
     * Binds this listener to the menu dialog it serves; the dialog is closed on any entry click.
     */
    public void init(int position, FeedBean feed, Context context, ShareMenuDialog menuDialog, NotLikeDialog.PositionListener notLikeListener, MediaApi mediaApi, BaseFragment uiHost, CardViewVideoListener bridge) {
        this.menuDialog = menuDialog;
        bind(context, feed, position, notLikeListener, mediaApi, uiHost, bridge);
    }

    /**
     * Sets only the data fields and leaves menuDialog as it was.
     */
    public void bind(Context context, FeedBean feed, int position, NotLikeDialog.PositionListener notLikeListener, MediaApi mediaApi, BaseFragment uiHost, CardViewVideoListener bridge) {
        this.context = context;
        this.position = position;
        this.feed = feed;
        this.notLikeListener = notLikeListener;
        this.moreApi = mediaApi;
        this.uiHost = uiHost;
        this.bridge = bridge;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Dismissed before any entry's action runs, including entries that then do nothing.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (viewId == R.id.report_video) {//举报

            // The report click is counted even when the network check below stops the dialog from
            // opening.
            DeliverStatistics.getInstance().reportVideoSharePageClick(feed.getSmid(), "2");

            // Report, not-like and delete need a network; without one, a long toast is shown and
            // no further step runs.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(context, R.string.no_net_message);
            } else {

                showReportDialog(context, feed.getSmid());
            }

        } else if (viewId == R.id.not_like) {//不喜欢
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(context, R.string.no_net_message);
            } else {
                NotLikeDialog notlikeDia = new NotLikeDialog(context);
                notlikeDia.showFor(feed, notLikeListener, position);
                notlikeDia.showAtGravity(Gravity.BOTTOM);
            }
        } else if (viewId == R.id.qrcode) {//二维码分享
            ;
        } else if (viewId == R.id.video_delete) {//删除
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showLongToast(context, R.string.no_net_message);
                return;
            }
            confirmDelete(context);

        } else if (viewId == R.id.share_friend) {
            // Requires a logged-in session; see handleShareFriend.
            handleShareFriend(context, uiHost, feed);
        } else if (viewId == R.id.collection) {//收藏
            // Collect checks login before its request, and uncollect does not.
            requestCollect();
        } else if (viewId == R.id.canclecollection) {//取消收藏
            requestCancelCollect();
        } else if (viewId == R.id.cancle_fllow) {//取消关注
            handleCancelFollow(context, feed);
        } else if (viewId == R.id.weixin || viewId == R.id.weixin_friends || viewId == R.id.qq
                || viewId == R.id.qq_zone || viewId == R.id.sina_weibo || viewId == R.id.copy_url) {//分享、复制链接
            // All six ids are passed on, and share picks the channel by the same id.
            share(viewId);
        }

    }

    /**
     * 分享视频：链接为 share_url（没有时由 smid 生成），图为封面；分享结果按 UpMediaShareBean 上报
     */
    private void share(int viewId) {
        // Built from the bound feed: the link is share_url, the title is the description, and the
        // cover image is set only when meta_data and its pics are present.
        POShare poShare = new POShare();
        poShare.smid = feed.getSmid();
        poShare.setLink_url(feed.getShare_url());
        poShare.setTitle(feed.getDescription());
        poShare.setUser(feed.getUser());
        if (feed.getMeta_data() != null && feed.getMeta_data().getPics() != null) {
            poShare.setImg(feed.getMeta_data().getPics().getPic());
        }
        // The bean from getInstance is filled with source, smid and impression id, and each
        // channel branch adds the share way.
        UpMediaShareBean bean = UpMediaShareBean.getInstance();
        bean.source = ReportSource.sourceCode;
        bean.smid = feed.getSmid();
        bean.impressionId = feed.getImpression_id();
        ShareUtils utils = ShareUtils.newInstance(poShare);
        if (viewId == R.id.weixin) {
            bean.way = UpMediaShareBean.SHARE_WAY_WXHY;
            utils.sendWX(context, 100, 100);
        } else if (viewId == R.id.weixin_friends) {
            bean.way = UpMediaShareBean.SHARE_WAY_WXPYQ;
            utils.sendWXFriends(context, 100, 100);
        } else if (viewId == R.id.qq) {
            bean.way = UpMediaShareBean.SHARE_WAY_QQHY;
            utils.sendQQ(context);
        } else if (viewId == R.id.qq_zone) {
            bean.way = UpMediaShareBean.SHARE_WAY_QQPYQ;
            utils.sendQQZone(context);
        } else if (viewId == R.id.sina_weibo) {
            // 发微博用当前用户绑定的微博，需要登录
            if (uiHost.session.checkLogin(context)) {
                // Without login, the weibo branch sets no way and sends nothing.
                bean.way = UpMediaShareBean.SHARE_WAY_SINA;
                utils.sendWeibo(context, bean);
            }
        } else {
            // The only id that can reach this branch is copy_url, because onClick calls share only
            // for the six ids it lists.
            bean.way = UpMediaShareBean.SHARE_WAY_COPY_LINES;
            utils.copyUrl(context);
        }
    }

    /**
     * 取消关注
     *
     * @param feed
     */
    private void handleCancelFollow(Context context, FeedBean feed) {
    }

    /**
     * 删除用户动态请求数据
     *
     * @param mediaId
     */
    private void requestDelete(final String mediaId) {
        //取消上一次删除
        if (deleteRequest != null) {
            // Ensures that the delete callbacks are fired only by the newest delete call.
            deleteRequest.cancel();
        }
        //接口上传
        deleteRequest = moreApi.removeMedia(mediaId);

        // On success, every registered FeedDeleteManager callback receives the position, the smid
        // and true. On error, after showing any non-empty server message, they receive false. With
        // no registered callbacks, both paths skip the loop.
        deleteRequest.subscribe(new SimpleApiCall<String>() {

            @Override
            public void onNext(String response) throws Exception {
                ToastUtils.showToast(context.getString(R.string.mpclick_delete_success));
                if (FeedDeleteManager.getInstance().callbacks.size() > 0) {
                    for (FeedDeleteManager.DeleteCallback feedDeleteCallback : FeedDeleteManager.getInstance().callbacks) {
                        Logger.e("jdoe", "---------删除位置回调 == " + position);
                        feedDeleteCallback.onFeedDeleted(position, feed.getSmid(), true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    if (exception != null && StringUtils.isNotEmpty(exception.getMsg())) {
                        ToastUtils.showToast(exception.getMsg());
                    }
                }
                if (FeedDeleteManager.getInstance().callbacks.size() > 0) {
                    for (FeedDeleteManager.DeleteCallback feedDeleteCallback : FeedDeleteManager.getInstance().callbacks) {
                        feedDeleteCallback.onFeedDeleted(position, feed.getSmid(), false);
                    }
                }
            }
        });
    }

    /**
     * 举报弹框
     *
     * @param context
     * @param mediaId
     */
    public static void showReportDialog(Context context, String mediaId) {
        // Static, so it needs no bound listener; onClick passes the feed's smid.
        new ReportDialog(context, 1, mediaId).show();
    }

    /**
     * 询问是否删除该动态
     *
     * @param context
     */
    public void confirmDelete(Context context) {
        // The delete request starts only from the confirm button; the cancel button just closes
        // the dialog.
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDelete(feed.getSmid());
                dialog.dismiss();

            }
        };
        TipDialog fixBindDia = new TipDialog.Builder(context).setTitle(context.getString(R.string.video_delete))
                .setLeftButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(context.getString(R.string.dialog_confirm), confirmListener).create();
        // An outside touch does not close the dialog, so the user must pick one of the two
        // buttons.
        fixBindDia.setCanceledOnTouchOutside(false);
        fixBindDia.show();
    }

    public void handleShareFriend(Context context, BaseFragment uiHost, FeedBean feed) {
        // Login is checked against the bound context rather than the context parameter, and
        // through the uiHost parameter; if the user is not logged in, nothing further happens.
        boolean result = uiHost.session.checkLogin(this.context);
        if (result) {
            logShareAction(8);
            onShareFriendDone();
        }
    }

    private void logShareAction(int i) {
        UpMediaShareBean.getInstance();
    }

    public void onShareFriendDone() {
    }

    private void requestCollect() {
        // Without login, no request is sent and the pending collect call is not cancelled.
        boolean result = uiHost.session.checkLogin(context);
        //登入后去请求数据
        if (result) {
            //取消上一次收藏请求
            if (collectRequest != null) {
                collectRequest.cancel();
            }
            //接口上传
            collectRequest = moreApi.addCollection(feed.getSmid());
            collectRequest.subscribe(new SimpleApiCall<MediaLikeBean>() {

                @Override
                public void onNext(MediaLikeBean response) throws Exception {
                    // Success posts collected true, sets the feed's collected flag to 1, and
                    // reports result 0 with collectAction.
                    postCollectEvent(true, feed.getSmid());
                    feed.setCollected(1);
                    logCollectEvent(1, collectAction, 0);
                    ToastUtils.showToast(context.getString(R.string.mpclick_collecttion_success));
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        String msg = exception.getMsg();
                        if (StringUtils.isNotEmpty(msg)) {
                            ToastUtils.showMessage(context, msg);
                        }
                    }
                    // Failure reports result 1 with collectAction, so the call is
                    // logCollectEvent(1, 1, 1); it then posts false and resets collected to 0,
                    // undoing any optimistic state a subscriber may hold.
                    logCollectEvent(1, collectAction, 1);
                    postCollectEvent(false, feed.getSmid());
                    feed.setCollected(0);
                    ToastUtils.showToast(context.getString(R.string.mpclick_collecttion_fail));
                }
            });
        }
    }

    private void requestCancelCollect() {
        //取消上一次收藏请求
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        //接口上传
        collectRequest = moreApi.removeCollection(feed.getSmid());
        collectRequest.subscribe(new SimpleApiCall<MediaLikeBean>() {

            @Override
            public void onNext(MediaLikeBean response) throws Exception {
                // Success posts false, reports result 0 with cancelAction (logCollectEvent(1, 2,
                // 0)) and clears collected.
                postCollectEvent(false, feed.getSmid());
                logCollectEvent(1, cancelAction, 0);
                feed.setCollected(0);
                ToastUtils.showToast(context.getString(R.string.mpclick_cancle_success));
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    String msg = exception.getMsg();
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showMessage(context, msg);
                    }
                }
                // Failure restores the collected state: it reports result 1 with cancelAction,
                // posts true and sets collected back to 1.
                logCollectEvent(1, cancelAction, 1);
                postCollectEvent(true, feed.getSmid());
                feed.setCollected(1);
                ToastUtils.showToast(context.getString(R.string.mpclick_cancle_fail));
            }
        });
    }

    /**
     * 通过 EventBus 发送是否收藏事件
     *
     * @param iscollection
     */
    public static void postCollectEvent(boolean iscollection, String smid) {
        // Posts a CollectionEventBean carrying the flag and smid on the default EventBus; it is
        // static, so other code can post it without a listener.
        CollectionEventBean event = new CollectionEventBean();
        event.setCollected(iscollection);
        event.setSmid(smid);
        EventBus.getDefault().post(event);
    }

    private void logCollectEvent(int i, int j, int k) {
        // Sends the feed's smid and impression id along with the three codes: callers pass 1, then
        // collectAction or cancelAction, then 0 for success or 1 for failure.
        DeliverStatistics.getInstance().reportMediaCollect(feed.getSmid(), i, feed.getImpression_id(), j, k);
    }
}
