/*
 * Fetches a list of splash ads, walks it in order and shows the first entry that can be shown: an
 * image loaded through MpImageView or a video file already in the app cache directory. Entries
 * that are pre-cache only, outside their time window or whose video is not cached are skipped, and
 * the reasons are gathered and reported once the list runs out. One YXHandler carries two messages
 * to handlerMessage: what 11 is a request timeout armed by getAdData, and what 0 is the
 * once-a-second countdown tick. startSplash must be called to begin. finishSplash is the common
 * exit; it stops the player, drops the handler so no further ticks run, and tells the
 * SplashAdListener.
 */
package com.yixia.videoeditor.home.view.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.yixia.ad.sdkad.SdkAdRequest;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.ad.AplashAdBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mp_home.R;
import com.yixia.ui.image.IImageCallback;
import com.yixia.ui.image.IImageView;
import com.yixia.utils.CenterTimeUtitls;
import com.yixia.utils.UrlOpener;
import com.yixia.video.videoeditor.uilibs.YXHandler;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.api.AdService;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.controller.PlayerControllerSplashVideo;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.player.PlayerHost;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash ad view: requests the ad list, walks it in order, shows the first image or video ad it
 * can, counts down and then calls listener.onSplashFinished() to end the splash.
 */
public class SplashAdView2 extends RelativeLayout implements View.OnClickListener, YXHandler.IYXHandler, PlayerControllerSplashVideo.OnPlayClickListener {
    /**
     * Request timeout in seconds, multiplied by 1000 when the what-11 message is scheduled; being
     * public static, it is shared by every instance.
     */
    public static int timeoutSeconds = 2;
    private Context context;
    private AplashAdBean adBean;
    /**
     * The ad being shown or tried; it is read by clicks, jumps, tracking and the view id sent to
     * the listener, so it stays set after the splash ends.
     */
    private AplashAdBean.AdsBean currentAd;
    /**
     * Index into adBean's ad list of the ad being tried; it is reset to -1 on each response, so
     * the first showNextAd call lands on 0.
     */
    private int adIndex;
    /**
     * Per-ad skip reasons, each holding a 1-based position, an error message and a creative id;
     * they are sent together only when the whole list is used up.
     */
    private JSONArray errorReports;

    private View rootView;
    private RelativeLayout splashRootView;
    private RelativeLayout videoContainer;
    private MpImageView adImageView;
    private View bottomView;
    private View topLeftView;
    private LinearLayout bottomTimeLayout;
    private TextView bottomTimeText;
    private LinearLayout skipLayout;
    private TextView topTimeText;

    /**
     * Posts messages to handlerMessage through the IYXHandler callback; finishSplash sets it to
     * null, after which countdown starts and tick rescheduling do nothing.
     */
    private YXHandler handler = new YXHandler(this);
    /**
     * Set only in the request's onFinish; the timeout message checks it to decide whether the
     * request is still pending.
     */
    private boolean adLoaded;
    /**
     * Counts image load failures over the life of the view and is never reset, so the second
     * failure overall ends the splash.
     */
    private int imageLoadFailCount;
    /**
     * Makes handleJump run at most once, so repeated taps or play clicks open only one target.
     */
    private boolean jumpHandled;
    /**
     * Set to 2 by pauseCountdown and to 1 by resumeCountdown; resume acts only after a pause.
     */
    private int timerState;
    /**
     * Seconds left for an image ad; it counts down to 0 and is not reset between ads.
     */
    private int imageCountdown = 3;
    /**
     * Seconds left for a video ad; startVideoCountdown sets it from the ad's duration, capped at
     * 5.
     */
    private int videoCountdown = 5;
    private SplashAdListener listener;
    /**
     * Center time at which video playback began, sent with click reports; image ads set it back to
     * 0.
     */
    private long playStartTime = 0;

    /**
     * Set once a video has been set up, so that resumeIfPlaying knows to restart playback.
     */
    private boolean videoStarted = false;
    private PlayerHost videoPlayer;
    private PlayerControllerSplashVideo splashVideoController;
    private AdService adService;
    private ApiCall<AplashAdBean> adCall;
    /**
     * Start type passed to onAdShown and to click reports; startSplash maps 0 to 2.
     */
    private int showType;

    public interface SplashAdListener {
        void onAdsFinished(String viewId);

        void onAdShown(String viewId, int showType);

        void onSplashFinished();

        void onAdLoadFailed();
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public SplashAdView2(Context context) {
        super(context);
        this.context = context;
        startInit();
    }

    public SplashAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startInit();
    }

    public SplashAdView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startInit();
    }

    /**
     * The layout has to be inflated first, because initVideoPlayer attaches the player to
     * videoContainer, which is looked up during inflation.
     */
    private void startInit() {
        init();
        initAdService();
        initVideoPlayer();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.mphome_splash_view, this);
        inflateLayout();
    }

    private void inflateLayout() {
        splashRootView = (RelativeLayout) rootView.findViewById(R.id.splash_ad_root_view);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.video_splash_ad_rl);

        adImageView = (MpImageView) rootView.findViewById(R.id.img_splash_ad_view);
        bottomView = rootView.findViewById(R.id.splash_bottom_view);
        topLeftView = rootView.findViewById(R.id.splash_top_left_view);
        bottomTimeLayout = (LinearLayout) rootView.findViewById(R.id.splash_bottom_time_view);
        // Both timer labels share the id splash_time_tv, so each is found inside its own parent
        // layout to keep them apart.
        bottomTimeText = (TextView) bottomTimeLayout.findViewById(R.id.splash_time_tv);

        skipLayout = (LinearLayout) rootView.findViewById(R.id.splash_top_ad_go_out_ll);
        topTimeText = (TextView) skipLayout.findViewById(R.id.splash_time_tv);

        // All four clickable views go to onClick, which tells them apart by view id.
        skipLayout.setOnClickListener(this);
        bottomTimeLayout.setOnClickListener(this);
        splashRootView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
    }

    private void initAdService() {
        adService = ApiFactory.create().create(AdService.class);
    }

    private void initVideoPlayer() {
        // Uses an anonymous host whose createController supplies the splash controller, and
        // attaches it to videoContainer.
        videoPlayer = new com.yixia.videoeditor.player.player.host.PlayerHost() {
            @Override
            public PlayerController createController(Context context) {
                // A single controller is created and reused. videoPlayListener is a field
                // initializer, which runs before the constructor body, so it is already set when
                // this runs from startInit.
                if (splashVideoController == null) {
                    splashVideoController = new PlayerControllerSplashVideo(context);
                    splashVideoController.setPlayerControllerSplashVideoLisetner(SplashAdView2.this);
                    splashVideoController.setVideoPlayListener(videoPlayListener);
                }
                // If the reused controller still has a FrameLayout parent, that parent's children
                // are removed so the controller can be added again.
                if (splashVideoController != null && splashVideoController.getParent() != null && splashVideoController.getParent() instanceof FrameLayout) {
                    ((FrameLayout) splashVideoController.getParent()).removeAllViews();
                }
                return splashVideoController;
            }
        }.attachPlayer(getContext(), videoContainer, true);
    }

    /**
     * Entry point. It starts the ad session, prunes cached videos that have expired and sends the
     * ad request, which arrives asynchronously.
     */
    public void startSplash() {
        AdSession.init();
        cleanExpiredAds();
        getAdData();
        showType = DeliverStatistics.getInstance().getStartType();
        // A start type of 0 is reported as 2.
        if (showType == 0) {
            showType = 2;
        }
    }

    /**
     * Cancels any request still in flight, arms the timeout, then subscribes. A non-empty response
     * leads to showNextAd. An empty response, a parse exception or a network error calls
     * onAdLoadFailed instead.
     */
    private void getAdData() {
        final SdkAdRequest request = AdReportHelper.buildAdRequest();
        if (adCall != null) {
            adCall.cancel();
        }
        adLoaded = false;
        AdTrackingHelper.lastRequestTime = CenterTimeUtitls.getCenterTime();
        // The what-11 message fires after timeoutSeconds * 1000 ms (2000 by default). It ends the
        // splash unless onFinish has already set adLoaded.
        if (handler != null)
            handler.sendEmptyMessageDelayed(11, timeoutSeconds * 1000);
        // An ApiConfig switch chooses the debug splash endpoint; both calls take the same request
        // parameters.
        if (ApiConfig.isDebugSplashDataRequest()) {
            adCall = adService.requestDebugSplashAds(AdReportHelper.buildRequestParams(context));
        } else {
            adCall = adService.requestSplashAds(AdReportHelper.buildRequestParams(context));
        }
        adCall.subscribe(new SimpleApiCall<AplashAdBean>() {
            @Override
            public void onNext(AplashAdBean obj) throws Exception {
                try {
                    // The response is serialized back to JSON only to be reported next to the SDK
                    // request it answers.
                    String json = GsonUtil.get().toJson(obj);
                    AdReportHelper.reportAdResponse(request, json);
                    // A null response, a null ad list or an empty ad list are all handled as a
                    // failed load.
                    if (obj == null || obj.getAds() == null || obj.getAds().size() <= 0) {
                        reportError("数据请求失败");
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    } else {
                        adBean = obj;
                        adIndex = -1;
                        errorReports = new JSONArray();
                        showNextAd();
                        // Caching runs after showNextAd, so a video that is not in the cache yet
                        // is skipped on this run.
                        AdVideoCacheManager.getInstance().cacheAds(obj);
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is also reported to the listener
                    // as a failed load.
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reportError("数据请求失败");
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after the response or the error is handled, so the timeout counts
                // either one as loaded.
                adLoaded = true;
            }
        });
    }

    private void reportError(String errorMsg) {
        try {
            JSONObject errorReport = new JSONObject();
            // Position 0 marks a failure of the request as a whole; errors for single ads use
            // adIndex + 1.
            errorReport.put("position", 0);//request position
            errorReport.put("error", errorMsg);
            errorReport.put("creative_id", "");
            DeliverStatistics.getInstance().reportAdEmpty(errorReport.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances to the next ad. showAd calls back here to skip entries, so one call can walk
     * several ads in a row. Past the end, it reports any collected errors and calls onAdsFinished
     * with an empty view id.
     */
    private void showNextAd() {
        adIndex++;
        if (adIndex >= adBean.getAds().size()) {
            currentAd = null;
            if (errorReports != null && errorReports.length() != 0) {
                currentAd = null;
                DeliverStatistics.getInstance().reportAdEmpty(errorReports.toString());
            }
            if (listener != null) {
                listener.onAdsFinished("");
            }
        } else {
            AplashAdBean.AdsBean ad = adBean.getAds().get(adIndex);
            currentAd = ad;
            showAd(ad);
        }
    }

    /**
     * Both bounds are exclusive. With start 100 and end 200, a center time of 100 or 200 gives
     * false and 150 gives true.
     */
    private boolean isInPlayTime(long startTime, long endTime) {
        long centerTime = CenterTimeUtitls.getCenterTime();
        return startTime < centerTime && endTime > centerTime;
    }

    private void showAd(AplashAdBean.AdsBean ad) {
        if (ad == null) {
            return;
        }

        // Entries marked pre-cache are only for caching and are skipped without an error report.
        if (ad.isPre_cache()) {
            showNextAd();
            return;
        }

        currentAd = ad;
        // An ad outside its time window adds an error entry and moves on. If building the JSON
        // throws, the code falls through and the ad is shown anyway.
        if (!isInPlayTime(currentAd.getStart_time(), currentAd.getEnd_time())) {
            try {
                JSONObject errorReport = new JSONObject();
                errorReport.put("position", adIndex + 1);
                errorReport.put("error", "当前时间不在广告时间区间内");
                errorReport.put("creative_id", currentAd.getCreative_id());
                errorReports.put(errorReport);
                showNextAd();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String adImgUrl = currentAd.getAdImgUrl();
        int creativeType = currentAd.getCreative_type();

        // Types 1 and 2 use the bottom timer layout, and types 1 and 6 are images. So 1 is an
        // image with the bottom bar, 2 a video with it, 6 an image with the top skip button and 7
        // a video with it.
        setAdLayout(creativeType == 1 || creativeType == 2, creativeType == 1 || creativeType == 6);

        // For any other creative type the layout is set, but neither a countdown nor the next ad
        // is started.
        switch (creativeType) {
            case 1:
            case 6:
                playStartTime = 0;
                showImageAd(adImgUrl, creativeType == 1);
                // The countdown starts at once, not when the image finishes loading.
                startImageCountdown(true);
                break;
            case 2:
            case 7:
                showVideoAd(currentAd);
                break;
        }
    }

    /**
     * Loads the image at the view's current size. The timer views stay hidden until the load
     * succeeds, and a failed load is retried once before the splash ends.
     */
    private void showImageAd(final String url, final boolean showBottom) {
        bottomTimeLayout.setVisibility(GONE);
        skipLayout.setVisibility(GONE);
        if (showBottom)
            bottomView.setVisibility(INVISIBLE);
        splashRootView.setVisibility(VISIBLE);
        Uri uri = PhotoUtils.getUri(url);
        int width = adImageView.getWidth();
        int height = adImageView.getHeight();
        adImageView.setImageWithCallBack(width, height, uri, new IImageCallback() {
            @Override
            public void onStart(IImageView info, Uri uri) {

            }

            @Override
            public void onSuccess(IImageView info, Uri uri) {
                if (showBottom) {
                    bottomView.setVisibility(VISIBLE);
                    bottomTimeLayout.setVisibility(VISIBLE);
                } else {
                    skipLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(IImageView info, Uri uri) {
                // First failure: the URI is removed from Fresco's memory and disk caches and the
                // load is tried again. Second failure: a no-source report is sent and the splash
                // ends.
                imageLoadFailCount++;
                if (imageLoadFailCount == 2) {
                    DeliverStatistics.getInstance().reportAdNoSource("图片加载失败", currentAd.getCreative_id(), "" + CenterTimeUtitls.getCenterTime());
                    finishSplash();
                } else {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    imagePipeline.evictFromMemoryCache(uri);
                    imagePipeline.evictFromDiskCache(uri);
                    imagePipeline.evictFromCache(uri);
                    showImageAd(url, showBottom);
                }
            }
        });
    }

    /**
     * Plays the video only if a file named by buildCacheFileName is in the app cache directory.
     * Otherwise it records a not-cached error and tries the next ad.
     */
    private void showVideoAd(AplashAdBean.AdsBean currentAd) {
        boolean videoExists = false;
        File target = null;
        if (!TextUtils.isEmpty(currentAd.getVideo_url())) {
            String fileName = buildCacheFileName(currentAd.getVideo_url());
            target = new File(BaseApp.getInstance().getCacheDir(), fileName);
            videoExists = target.exists();
        }
        if (videoExists) {
            playVideo(target.getPath());
        } else {
            try {
                JSONObject errorReport = new JSONObject();
                errorReport.put("position", adIndex + 1);
                errorReport.put("error", "视频未缓存");
                errorReport.put("creative_id", currentAd.getCreative_id());
                errorReports.put(errorReport);
                showNextAd();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void cleanExpiredAds() {
        AdVideoCacheManager.getInstance().cleanExpiredAds();
    }

    /**
     * Tells the listener the ad is shown, shows the starting value in both labels, schedules the
     * first tick one second later and fires the impression tracking URLs.
     */
    private void startImageCountdown(boolean start) {
        if (!start || handler == null)
            return;
        if (listener != null) {
            listener.onAdShown(getCurrentViewId(), showType);
        }
        topTimeText.setText(imageCountdown + "");
        bottomTimeText.setText(imageCountdown + "");
        handler.sendEmptyMessageDelayed(0, 1000);
        reportTracking(0);
    }

    private void startVideoCountdown(boolean start) {
        if (!start || handler == null)
            return;
        if (listener != null) {
            listener.onAdShown(getCurrentViewId(), showType);
        }
        // A positive duration below 5 is used as it is; anything else gives 5. For example, 3
        // gives 3, 8 gives 5, and 0 or -1 gives 5.
        int duration = currentAd.getDuration();
        if (duration > 0) {
            if (duration < 5) {
                videoCountdown = duration;
            } else if (duration >= 5) {
                videoCountdown = 5;
            }
        } else {
            videoCountdown = 5;
        }
        topTimeText.setText(videoCountdown + "");
        bottomTimeText.setText(videoCountdown + "");
        handler.sendEmptyMessageDelayed(0, 1000);
        reportTracking(0);
    }

    /**
     * Sends each non-empty tracking URL of the ad at adIndex together with the ad's width and
     * height. Type 1 picks the click URLs and any other value picks the impression URLs. A missing
     * ad, missing monitor info or empty list sends nothing.
     */
    private void reportTracking(int type) {
        AplashAdBean.AdsBean ad = adBean.getAds().get(adIndex);
        if (ad == null) {
            return;
        }
        AplashAdBean.AdsBean.MonitorInfoBean monitorInfo = ad.getMonitor_info();
        if (monitorInfo == null) {
            return;
        }
        List<String> urls;
        if (type == 1) {
            urls = (List<String>) monitorInfo.getClick_tracking_url();
        } else {
            urls = (List<String>) monitorInfo.getImpression_tracking_url();
        }
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                AdTrackingHelper.sendTrackingUrl(url, ad.getWidth(), ad.getHeight());
            }
        }
    }

    /**
     * Stops the pending tick and marks the timer as paused; the remaining count is kept.
     */
    public void pauseCountdown() {
        if (handler != null) {
            timerState = 2;
            handler.removeMessages(0);
        }
    }

    /**
     * Resumes only after a pause, rescheduling a full one-second tick no matter how far into a
     * second the pause happened.
     */
    public void resumeCountdown() {
        if (timerState == 2 && handler != null) {
            timerState = 1;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * For a tick, it lowers the counter that matches the current ad type and shows it in both
     * labels. With imageCountdown at 3, ticks after 1 s, 1 s and 1 s show 2, 1 and 0. One more
     * tick after 200 ms then finds 0 and calls finishSplash, about 3.2 s in all.
     */
    @Override
    public void handlerMessage(Message msg) {
        // 11 is the ad request timeout, 0 is the countdown tick
        if (msg.what == 11) {
            // If onFinish has not run yet, the pending call is cancelled, a timeout is reported
            // and the splash ends; otherwise the message is ignored.
            if (!adLoaded) {
                if (adCall != null) {
                    adCall.cancel();
                }
                reportError("数据加载超时");
                finishSplash();
            }
            return;
        }
        // Video types 2 and 7 use videoCountdown. Every other case, including a null currentAd,
        // uses imageCountdown.
        if (currentAd != null && (currentAd.getCreative_type() == 2 || currentAd.getCreative_type() == 7)) {
            if (videoCountdown > 0) {
                videoCountdown--;
                topTimeText.setText(videoCountdown + "");
                bottomTimeText.setText(videoCountdown + "");
                if (handler != null) {
                    // Pending ticks are removed first, so only one tick is ever queued after a
                    // resume or an overlap.
                    handler.removeMessages(0);
                    if (videoCountdown == 0) {
                        handler.sendEmptyMessageDelayed(0, 200);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            } else {
                if (videoCountdown <= 0)
                    finishSplash();
            }
        } else {
            if (imageCountdown > 0) {
                imageCountdown--;
                topTimeText.setText(imageCountdown + "");
                bottomTimeText.setText(imageCountdown + "");
                if (handler != null) {
                    handler.removeMessages(0);
                    if (imageCountdown == 0) {
                        handler.sendEmptyMessageDelayed(0, 200);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            } else {
                if (imageCountdown <= 0)
                    finishSplash();
            }
        }
    }

    /**
     * The skip button and the bottom timer both send a skip-style click report and end the splash.
     * A tap on the ad area starts the jump, and the bottom bar has no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.splash_top_ad_go_out_ll) {
            AdReportHelper.reportAdClick(true, getCurrentViewId(), playStartTime, showType);
            finishSplash();
            return;
        }
        if (id == R.id.splash_bottom_time_view) {
            AdReportHelper.reportAdClick(true, getCurrentViewId(), playStartTime, showType);
            finishSplash();
            return;
        }
        if (id == R.id.splash_bottom_view) {
        } else if (id == R.id.splash_ad_root_view) {
            handleJump(currentAd.getJump_type());
        }
    }

    @Override
    public void onPlayClick() {
        handleJump(currentAd.getJump_type());
    }

    /**
     * Guarded by jumpHandled so it runs only once. It ends the splash first and then schedules the
     * target. Exceptions are swallowed so that a tap cannot crash the splash.
     */
    private void handleJump(final int jumpType) {
        try {
            if (currentAd == null || jumpHandled)
                return;
            jumpHandled = true;
            finishSplash();
            openTarget(jumpType);
        } catch (Exception e) {
        }
    }

    /**
     * After one second it sends the click report and the click tracking URLs, then opens by jump
     * type: 1 a web page, 2 a phone call, 3 an app or download, 4 a scheme with a web fallback.
     * Type 6 and unknown types open nothing.
     */
    private void openTarget(final int jumpType) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AdReportHelper.reportAdClick(false, getCurrentViewId(), playStartTime, showType);
                reportTracking(1);
                if (jumpType == 1) {
                    UrlOpener.openWebView(context, currentAd.getLanding_url());
                } else if (jumpType == 2) {
                    DeviceUtils.callPhone(context, currentAd.getPhone_number());
                } else if (jumpType == 3) {
                    openApp();
                } else if (jumpType == 4) {
                    openSchemeOrLanding();
                } else if (jumpType == 6) {
                }
            }
        }, 1000);
    }

    /**
     * Opens the ad's scheme URL if there is one and a context exists; otherwise it opens the
     * landing page.
     */
    private void openSchemeOrLanding() {
        try {
            if (StringUtils.isNotEmpty(currentAd.getSchema_url()) && context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getSchema_url()));
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                UrlOpener.openWebView(context, currentAd.getLanding_url());
            }
        } catch (Exception e) {
            // Any failure, such as no app handling the scheme, falls back to the landing page.
            UrlOpener.openWebView(context, currentAd.getLanding_url());
        }
    }


    /**
     * Without a package name, the download URL is fetched when it equals the landing URL, and
     * otherwise the landing page opens. When the package is installed, it opens the scheme if
     * present or else the app's launch intent. When it is not installed, the same
     * download-or-landing choice applies.
     */
    private void openApp() {
        if (currentAd == null || context == null)
            return;
        if (TextUtils.isEmpty(currentAd.getApp_package_name())) {
            // A download URL equal to the landing URL is taken to mean the landing target is the
            // file itself, so it is downloaded through ApkDownloader.
            if (!TextUtils.isEmpty(currentAd.getDownload_url()) && currentAd.getDownload_url().equals(currentAd.getLanding_url())) {
                ApkDownloader.getInstance().download(currentAd.getDownload_url());
            } else {
                UrlOpener.openWebView(context, currentAd.getLanding_url());
            }
        } else {
            try {
                if (DeviceUtils.checkApkExist(context, currentAd.getApp_package_name())) {
                    if (StringUtils.isEmpty(currentAd.getSchema_url())) {
                        PackageManager packageManager = context.getPackageManager();
                        // getLaunchIntentForPackage returns null when the app has no launcher
                        // activity; the exception this causes is caught below and nothing opens.
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(currentAd.getApp_package_name());
                        context.startActivity(launchIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getSchema_url()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (currentAd.getDownload_url().equals(currentAd.getLanding_url())) {
                        ApkDownloader.getInstance().download(currentAd.getDownload_url());
                    } else {
                        UrlOpener.openWebView(context, currentAd.getLanding_url());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Without the bottom bar (types 6 and 7), both bottom views are hidden and the top skip and
     * top-left views are shown. With it, the image or video container is chosen, a 90 dp bottom
     * margin is set and the bottom timer replaces the top skip.
     */
    private void setAdLayout(boolean showBottom, boolean isImage) {
        if (!showBottom) {
            bottomTimeLayout.setVisibility(GONE);
            bottomView.setVisibility(GONE);
            skipLayout.setVisibility(VISIBLE);
            topLeftView.setVisibility(VISIBLE);
        } else {
            LayoutParams layoutParams;
            if (isImage) {
                adImageView.setVisibility(VISIBLE);
                videoContainer.setVisibility(GONE);
                layoutParams = (LayoutParams) adImageView.getLayoutParams();
            } else {
                adImageView.setVisibility(GONE);
                videoContainer.setVisibility(VISIBLE);
                layoutParams = (LayoutParams) videoContainer.getLayoutParams();
                // 90 dp bottom margin keeps the video clear of the bottom bar.
                layoutParams.setMargins(0, 0, 0, DeviceUtils.dipToPX(context, 90));
            }
            layoutParams = (LayoutParams) adImageView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DeviceUtils.dipToPX(context, 90));
            bottomTimeLayout.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
            skipLayout.setVisibility(GONE);
            topLeftView.setVisibility(GONE);
        }
    }

    /**
     * Starts playback; the start time is stored in playStartTime, which click reports carry.
     */
    public void startVideo() {
        if (videoPlayer != null) {
            videoPlayer.play();
            playStartTime = CenterTimeUtitls.getCenterTime();
        }
    }

    /**
     * Clears the controller's started and first-time flags before releasing the shared
     * PlayerManager, so a later setup starts from the initial state.
     */
    public void releasePlayer() {
        if (splashVideoController != null) {
            splashVideoController.playerStarted = false;
            splashVideoController.firstTime = true;
        }
        PlayerManager.getInstance().release();
    }

    /**
     * Shows the splash area and configures an ad player with the ad's size. Setup runs only if the
     * player is idle; then playback and the video countdown start.
     */
    public void playVideo(String videoUrl) {
        splashRootView.setVisibility(VISIBLE);
        POPlayer player = new POPlayer();
        player.setPlayUrl(videoUrl);
        player.setAD(true);
        player.setWidth(currentAd.getWidth());
        player.setHeight(currentAd.getHeight());
        // Uses videoCountdown as it is now; startVideoCountdown sets it only afterwards, so with
        // the field's initial 5 this is 5000 ms.
        player.setDuration(videoCountdown * 1000);
        // The labels are cleared here and filled again by startVideoCountdown.
        topTimeText.setText("");
        bottomTimeText.setText("");
        if (videoPlayer != null && videoPlayer.isIdle()) {
            videoPlayer.setUp(player, 0, 7);
        }
        videoStarted = true;
        startVideo();
        startVideoCountdown(true);
    }

    /**
     * When playback completes, the player is released; the countdown keeps running and ends the
     * splash on its own.
     */
    public PlayerControllerSplashVideo.OnPlayCompleteListener videoPlayListener = new PlayerControllerSplashVideo.OnPlayCompleteListener() {
        @Override
        public void onComplete() {
            releasePlayer();
        }
    };

    /**
     * Restarts playback only if playVideo has run, and updates playStartTime through startVideo.
     */
    public void resumeIfPlaying() {
        if (videoStarted) {
            startVideo();
        }
    }

    /**
     * Clears the hot-start ad flag in AppSettings, stops the video and removes pending ticks, then
     * notifies the listener.
     */
    private void finishSplash() {
        AppSettings.getInstance().hotAdShown = false;
        releasePlayer();
        if (handler != null) {
            handler.removeMessages(0);
        }
        // Setting the handler to null stops the countdown methods and tick rescheduling from doing
        // anything afterwards.
        handler = null;
        if (listener != null)
            listener.onSplashFinished();
    }

    /**
     * Builds a cache file name: the query string is removed, the MD5 of the rest is taken and the
     * last extension of the final path segment is added. For example, ".../a/clip.v2.mp4?t=1"
     * becomes the MD5 of ".../a/clip.v2.mp4" plus ".mp4". An empty URL gives "".
     */
    private String buildCacheFileName(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }
        String fileName = MD5Util.calcMd5(url);
        // Only the part after the last slash is checked for a dot, so dots in the host or
        // directories do not produce an extension.
        String lastSegment = url.substring(url.lastIndexOf('/') + 1);
        if (lastSegment.contains(".")) {
            String[] split = lastSegment.split("\\.");
            fileName += "." + split[split.length - 1];
        }
        return fileName;
    }

    /**
     * An empty string stands for no current ad in listener callbacks and click reports.
     */
    private String getCurrentViewId() {
        return currentAd == null ? "" : currentAd.getView_id();
    }
}
