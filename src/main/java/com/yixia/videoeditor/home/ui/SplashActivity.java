/*
 * Shows the launch splash screen and decides when to move on to the main screen. On creation it
 * records launch statistics, registers the device when no user is signed in, sends an update
 * request and an ad config request, and arms a 2000 ms timeout. When the update request finishes,
 * the splash ad view is started if no ad request was made before or if AdTrackingHelper says an ad
 * is due. The adFinished flag is shared between the timeout in onMessage and the ad callbacks, and
 * either side reaches home through jumpToHome.
 */
package com.yixia.videoeditor.home.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.yixia.ad.init.MessageHandler;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.commonmanager.admanager.SDkAdManager;
import com.yixia.deliver.DeliverStore;
import com.yixia.deliver.config.pages.PageIds;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.listener.AdLoader;
import com.yixia.utils.CenterTimeUtitls;
import com.yixia.utils.update.UpdateApi;
import com.yixia.utils.update.UpdateBeanWrapper;
import com.yixia.videoeditor.home.api.AdService;
import com.yixia.videoeditor.home.bean.AppConfigBean;
import com.yixia.videoeditor.home.view.ad.AdReportHelper;
import com.yixia.videoeditor.home.view.ad.AdTrackingHelper;
import com.yixia.videoeditor.home.view.ad.SplashAdView2;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseSplashActivity implements MessageHandler.MessageListener, SplashAdView2.SplashAdListener {

    /**
     * Delivers message 1 to onMessage after the delay; what == 1 is the splash timeout.
     */
    private final MessageHandler timeoutHandler = new MessageHandler(this);
    // 广告展示完成
    private boolean adFinished;
    private ApiService requestManager;
    private ApiCall<UpdateBeanWrapper> updateCall;

    private boolean splashEnabled = true;
    /**
     * Counts onResume calls; the countdown is resumed only from the third resume on, so the first
     * two leave it as it is.
     */
    int resumeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The whole startup sits in a try with an empty catch, so a failure at any step silently
        // skips every later step, including the timeout.
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEventValue(this, "Splash_page", DeliverStore.map, 1);

            AdLoader userModule = BaseApp.getApp().getUserModule();
            // The device is registered only when no user is signed in.
            if (userModule != null && !UserSession.getInstance().hasUser()) {
                userModule.registerDevice();
            }
            DeliverStatistics.getInstance().setEnterAppStartAt(System.currentTimeMillis());

            // 投放统计
            Uri uri = getIntent().getData();
            // A URI whose host is "jump" sets start type 3; any other URI, or none, sets 1.
            if (uri != null && "jump".equals(uri.getHost())) {
                // 深层链接跳转
                DeliverStatistics.getInstance().setStartType(3);
            } else {
                // 常规启动
                DeliverStatistics.getInstance().setStartType(1);
            }

            // 布局占满整个屏幕
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // 布局不受屏幕边界限制
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            initLayout();
            requestUpdate();
            requestAppConfig();
            // Armed last, after both requests are sent; if no ad reports being shown within 2000
            // ms, onMessage sends the user home.
            startTimeout();
        } catch (Exception e) {
        }
    }

    private void initLayout() {

    }

    private void showScreenAd() {

    }

    private void logMessage(String s) {
    }

    /**
     * 跳转到主界面
     */
    private void jumpToHome() {
        // Removing the pending timeout means it cannot trigger a second jump after this one.
        timeoutHandler.removeMessages(1);
        startMainActivity();
    }


    private void requestUpdate() {
        requestManager = ApiFactory.create();
        updateCall = requestManager.create(UpdateApi.class).fetchGlobalConfig(
                ConfigHelper.getString("UPDATE_API_FLAG"),
                "android"
        );

        updateCall.subscribe(new SimpleApiCall<UpdateBeanWrapper>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onNext(UpdateBeanWrapper result) throws Exception {

                // Server time and ad step positions are applied only when the response carries an
                // adStep; otherwise they keep their previous values.
                if (result != null && result.adStep != null) {
                    // 是否显示全屏广告
                    if (result.adStep.isScreenShow()) {
                        showScreenAd();
                    }
                    CenterTimeUtitls.setServerTime(result.serverTime);
                    SDkAdManager.getnewSDkAdManager().setVERPOSTION(result.adStep.getvStep());
                    SDkAdManager.getnewSDkAdManager().setHORPOSTION(result.adStep.gethStep());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The activity may already be closing, for example after the timeout jumped home,
                // and then no ad is started.
                if (isFinishing()) return;

                // A zero last request time starts the ad without further checks; otherwise
                // AdTrackingHelper decides, and hotAdShown is set only in that second case.
                if (AdTrackingHelper.lastRequestTime == 0L){
                    splashAdView.setSplashAdListener(SplashActivity.this);
                    splashAdView.startSplash();
                } else if ( AdTrackingHelper.shouldShowAd() ) {
                    AppSettings.getInstance().hotAdShown = true;
                    splashAdView.setSplashAdListener(SplashActivity.this);
                    splashAdView.startSplash();
                }
            }
        });
    }

    private void requestAppConfig() {
        ApiFactory.create().create(AdService.class).getAppConfig("screen_ad_info")
                .subscribe(new SimpleApiCall<AppConfigBean>() {
                    @Override
                    public void onNext(AppConfigBean result) throws Exception {
                        if (result != null && result.getScreen_ad_info() != null) {
                            // Both values go into process-wide state, an AppSettings singleton and
                            // a static field of SplashAdView2, rather than into this activity.
                            AppSettings.getInstance().hotAdIntervalSeconds = result.getScreen_ad_info().getHot_ad_time_interval();
                            SplashAdView2.timeoutSeconds = result.getScreen_ad_info().getAd_request_timeout();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    private void startTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onMessage(Message msg) {
        // 处理闪屏超时
        if (msg.what == 1 && !adFinished) {
            logMessage("广告已超时，跳到主页面");
            reportStatus(289);
            jumpToHome();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the update call and every request of its ApiService, and removes the timeout so
        // it cannot jump home after the activity is gone.
        super.onDestroy();
        if (updateCall != null) {
            updateCall.cancel();
        }
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        timeoutHandler.removeMessages(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAdView != null) {
            // Holds the splash countdown while the screen is away; onResume may resume it.
            splashAdView.pauseCountdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportDispatcher.getInstance().report(PageIds.SPLASH);
        resumeCount++;
        if (resumeCount > 2 && splashAdView != null) {
            splashAdView.resumeCountdown();
        }
    }

    @Override
    public void onAdShown(String className, int resId) {
        // Stores the center time of this showing under last_ad_time.
        AdReportHelper.reportAdShow(className, resId);
        AppPreferences.putLongProcess("last_ad_time", CenterTimeUtitls.getCenterTime());
        // Once an ad is shown the timeout no longer jumps home; onSplashFinished does that instead.
        adFinished = true;
    }

    @Override
    public void onAdLoadFailed() {

    }

    @Override
    public void onAdsFinished(String className) {
    }

    @Override
    public void onSplashFinished() {
        // Setting the flag here too means a still-pending timeout does nothing, on top of
        // jumpToHome removing it.
        adFinished = true;
        reportStatus(325);
        jumpToHome();
    }

    private void reportStatus(Object s) {
    }
}
