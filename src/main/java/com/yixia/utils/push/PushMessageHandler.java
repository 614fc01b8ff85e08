/*
 * Turns a push notification click or a deep link into navigation. An incoming Intent or Uri
 * provides an integer type and a data string, and dispatchType maps each known type to a router
 * target: web view, external browser, user page, follow list, video detail or income tab. For an
 * Intent, the notification is cancelled and the click reported first. The user and video pages
 * open after delayMillis through the host's handler. fromUmeng records that the request came from
 * a push Intent, so the video detail page reports its source as a push.
 */
package com.yixia.utils.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.base.BaseApp;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bridge.host.ActivityHandlerProvider;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.router.VerVideoDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.UrlOpener;

public class PushMessageHandler {

    private final ActivityHandlerProvider host;
    private NotificationManager notificationManager;
    /**
     * The delay in milliseconds before user and video pages open. It can be changed with
     * setDelayMillis.
     */
    private int delayMillis = 500;
    /**
     * Set before a push Intent is dispatched. Only openVideoDetail reads it and resets it.
     */
    private boolean fromUmeng = false;

    public PushMessageHandler(ActivityHandlerProvider host) {
        this.host = host;
        this.notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean handleIntent(Intent intent) {
        return handleUmengIntent(intent);
    }

    private boolean handleUmengIntent(Intent intent) {
        // Only Intents carrying the "umeng" boolean extra are handled here. Any other Intent
        // returns false, so the caller can try another path.
        if (intent.getBooleanExtra("umeng", false)) {
            try {
                // The exception is swallowed, so a malformed eventId or a reporting failure does
                // not stop the dispatch.
                cancelNotification(intent);
            } catch (Exception e) {
            }
            int type = intent.getIntExtra("type", -1);
            String data = intent.getStringExtra("data");
            // A missing or negative type still returns true, because the Intent counts as consumed
            // even though nothing is dispatched.
            if (type >= 0) {
                fromUmeng = true;
                dispatchType(type, data);
            }
            return true;
        }
        return false;
    }

    private void cancelNotification(Intent intent) {
        String data = intent.getStringExtra("data");
        String evtId = intent.getStringExtra("eventId");
        String taskId = intent.getStringExtra("taskid");
        String msgId = intent.getStringExtra("msgId");
        String passType = intent.getStringExtra("passtype");
        int type = intent.getIntExtra("type", -1);
        if (!TextUtils.isEmpty(evtId))
            notificationManager.cancel(Integer.valueOf(evtId));
        reportClick(taskId, msgId, data, evtId, type, passType);
    }

    private void reportClick(String taskId, String msgId, String data, String evtId, int type, String passType) {
        // Clicks of type 402 or 1 are not reported.
        if (type != 402 && type != 1) {
            DeliverStatistics.getInstance().reportPushShowClick(taskId, msgId, data, "1", evtId, type + "", "2", passType);
        }
    }

    /**
     * Unknown types fall through to default and do nothing. This includes 1 and 402, which
     * handleUri accepts.
     */
    public void dispatchType(int type, String data) {
        switch (type) {
            case 400:
                // 在内置浏览器中打开链接
                if (!TextUtils.isEmpty(data)) {
                    UrlOpener.openWebView(host.getActivity(), data);
                }
                break;
            case 401:
                // 用外部浏览器打开链接
                if (!TextUtils.isEmpty(data)) {
                    UrlOpener.openInBrowser(host.getActivity(), data);
                }
                break;
            case 403:
                // 链接跳至用户个人信息页面
                if (!TextUtils.isEmpty(data)) {
                    openUserInfo(data);
                }
                break;
            case 404:
                // 点击后进入我的关注列表
                openFollowList();
                break;
            case 2001:
                // 播放指定的视频详情页面
                if (!TextUtils.isEmpty(data)) {
                    openVideoDetail(data,true);
                }
                break;
            case 405:
                // The tab index is passed to the income router, which opens the income screen by
                // type.
                routeToTab(0);
                break;
            case 406:
                routeToTab(1);
                break;
            default:

                break;
        }
    }

    public void openUserInfo(final String suid) {
        // Clears every pending callback on the host handler, so a newer request replaces an
        // earlier one that has not run yet.
        host.getHandler().removeCallbacksAndMessages(null);
        host.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(suid)) {
                    new YxRouter().createRouterService(host.getActivity(), IncomeRouter.class).toUserInfo(suid);
                }
            }
        }, delayMillis);
    }

    public void openVideoDetail(final String videoId, final boolean autoPlay) {
        host.getHandler().removeCallbacksAndMessages(null);
        host.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new YxRouter().createRouterService(host.getActivity(), VerVideoDetailFragmentRouter.class).gotoVerVideoDetailFragmentRouter(videoId,
                        autoPlay, fromUmeng ? ReportSource.PUSH : ReportSource.DEFAULT);
                // Reset once the page has opened, so a later, non-push video request reports the
                // DEFAULT source.
                fromUmeng = false;
            }
        }, delayMillis);
    }

    private void openFollowList() {
        Bundle arg = new Bundle();
        // Asks the router for the follow-list fragment only to get its class name, then starts the
        // container activity with that class and an empty Bundle.
        String cls = new YxRouter().createRouterService(host.getActivity(),IncomeRouter.class).toFollowList().getV4Fragment().getClass().getCanonicalName();
        BaseContainerActivity.start(host.getActivity(), cls, arg);
    }

    private void routeToTab(int tab) {
        new YxRouter().createRouterService(host.getActivity(),IncomeRouter.class).toIncomeByType(tab);
    }

    /**
     * Returns true only for a recognised numeric type query. For example, "?type=400&data=x" opens
     * x in the web view and reports the deep link. A missing or non-numeric type makes parseInt
     * throw, and the method returns false.
     */
    public boolean handleUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            String type = uri.getQueryParameter("type");
            int typeInt = Integer.parseInt(type);
            switch (typeInt) {
                case 1:
                case 400:
                case 401:
                case 402:
                case 403:
                case 404:
                case 405:
                case 406:
                case 2001: {
                    String data = uri.getQueryParameter("data");
                    dispatchType(typeInt, data);
                    // The original type string is reported, together with the page, platform and
                    // position query values, which may be null.
                    DeliverStatistics.getInstance().reportDeepLink(
                            type,
                            data,
                            uri.getQueryParameter("page"),
                            uri.getQueryParameter("platform"),
                            uri.getQueryParameter("position")
                    );
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A new value affects only requests posted after the change.
     */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

}
