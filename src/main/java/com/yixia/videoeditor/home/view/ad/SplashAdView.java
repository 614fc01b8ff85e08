/*
 * Shows a splash ad with an embedded video player and two countdown labels, and closes the splash
 * when the countdown runs out or the user taps a skip area. Taps on the ad body or the player's
 * play control report a click, finish the splash, then open the ad's target by jump type: a web
 * page, a phone call, an app download or a deep link. finishAd is the single exit path; it
 * releases the shared player, cancels pending countdown messages, drops the handler and notifies
 * the SplashAdListener.
 */
package com.yixia.videoeditor.home.view.ad;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.ad.AplashAdBean;
import com.yixia.mp_home.R;
import com.yixia.utils.UrlOpener;
import com.yixia.video.videoeditor.uilibs.YXHandler;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.api.AdService;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.controller.PlayerControllerSplashVideo;
import com.yixia.videoeditor.player.player.PlayerHost;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.player.builder.PlayerBuilder;

/**
 * 开机视频
 *
 */
public class SplashAdView extends RelativeLayout implements View.OnClickListener, YXHandler.IYXHandler,
        SplashDownloadManager.SplashDownloadListener, PlayerControllerSplashVideo.OnPlayClickListener {

    private static final int MSG_UPDATE_COUNTDOWN = 0;


    /**
     * Messages sent through this handler are dispatched back to handlerMessage; finishAd sets it
     * to null, so it cannot be used after the splash ends.
     */
    private YXHandler handler = new YXHandler(this);

    private AdService adService;
    private RelativeLayout rootLayout;
    private View contentView;
    private PlayerHost videoPlayer;
    private RelativeLayout videoAdLayout;

    private LinearLayout bottomTimeLayout;
    private TextView bottomTimeText;
    private LinearLayout goOutLayout;
    private TextView goOutTimeText;
    private MpImageView adImageView;
    private View bottomView;
    private View topLeftView;

    /**
     * Seconds left on the countdown, shown in both time labels and decremented by handlerMessage.
     */
    private int countdown = 5;
    private PlayerControllerSplashVideo videoController;
    /**
     * Stays null until assigned, and while it is null, taps on the root view and the play control
     * do nothing.
     */
    private AplashAdBean.AdsBean adData;
    private SplashAdListener adListener;
    private long startTime = 0;
    private String currentDataJson;

    private Context context;

    public SplashAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public interface SplashAdListener {
        void onSplashFinished();
    }

    public void setSplashAdListener(SplashAdListener listener) {
        adListener = listener;
    }

    /**
     * The order matters: the views must be inflated and bound before startAdPlayer attaches the
     * player into videoAdLayout.
     */
    private void init() {
        inflateView();
        initAdService();
        startAdPlayer();
    }

    private void inflateView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.mphome_splash_view, this);
        bindViews();
    }

    /**
     * Both time layouts contain a TextView with the same id splash_time_tv, so each label is
     * looked up inside its own layout rather than from contentView.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.splash_ad_root_view);
        videoAdLayout = (RelativeLayout) contentView.findViewById(R.id.video_splash_ad_rl);
        adImageView = (MpImageView) contentView.findViewById(R.id.img_splash_ad_view);
        bottomView = (View) contentView.findViewById(R.id.splash_bottom_view);
        topLeftView = (View) contentView.findViewById(R.id.splash_top_left_view);
        bottomTimeLayout = (LinearLayout) contentView.findViewById(R.id.splash_bottom_time_view);
        bottomTimeText = (TextView) bottomTimeLayout.findViewById(R.id.splash_time_tv);
        goOutLayout = (LinearLayout) contentView.findViewById(R.id.splash_top_ad_go_out_ll);
        goOutTimeText = (TextView) goOutLayout.findViewById(R.id.splash_time_tv);

        goOutLayout.setOnClickListener(this);
        bottomTimeLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    private void initAdService() {
        adService = ApiFactory.create().getService(AdService.class);
    }

    private void startAdPlayer() {
        // Registers this view as the SplashDownloadManager listener before the player is built.
        SplashDownloadManager.getInstance().setListener(this);
        videoPlayer = new PlayerBuilder() {
            @Override
            public PlayerController createController(Context context) {
                // The controller is created once and reused on later calls, keeping the same click
                // listener.
                if (videoController == null) {
                    videoController = new PlayerControllerSplashVideo(context);
                    videoController.setPlayerControllerSplashVideoLisetner(SplashAdView.this);
                }
                // A reused controller may still sit inside an earlier FrameLayout, so that parent
                // is emptied before the controller is handed back for attachment.
                if (videoController != null && videoController.getParent() != null && videoController.getParent() instanceof FrameLayout) {
                    FrameLayout parent = ((FrameLayout) videoController.getParent());
                    parent.removeAllViews();
                }
                return videoController;
            }
        }.attachPlayer(getContext(), videoAdLayout, false);

    }

    @Override
    public void handlerMessage(Message msg) {
        // Each message while countdown is positive lowers it by one, shows the new value and
        // schedules the next message one second later. Starting from 5, the labels read 4, 3, 2, 1
        // and 0, and the message after that one finishes the splash.
        if (countdown > 0) {
            countdown--;
            // After finishAd the handler is null, so no further tick is scheduled.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, 1000);
            }
            goOutTimeText.setText(countdown + "");
            bottomTimeText.setText(countdown + "");
        } else if (countdown <= 0) {
            logEvent("gohome", "292");
            finishAd();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either skip area counts as a skip: it reports the click with true as its first argument,
        // then closes the splash without opening any target.
        if (id == R.id.splash_top_ad_go_out_ll || id == R.id.splash_bottom_time_view) {
            logEvent("gohome", "301");
            AdReportHelper.reportAdClick(true, getCurrentDataJson(), startTime, 2);
            finishAd();
        } else if (id == R.id.splash_ad_root_view) {
            if (adData != null) {
                jump(adData.getJump_type());
            }
        }
    }

    /**
     * A tap on the player's play control acts like a tap on the ad body.
     */
    @Override
    public void onPlayClick() {
        if (adData != null) {
            jump(adData.getJump_type());
        }
    }


    /**
     * The click is reported and the splash is finished before the target opens, so the splash
     * closes even when opening the target fails. An unknown jump type only reports the click and
     * finishes the splash.
     */
    private void jump(int jumpType) {
        try {
            if (adData != null) {
                AdReportHelper.reportAdClick(false, getCurrentDataJson(), startTime, 2);
                finishAd();
                if (jumpType == 1) {
                    //跳转活动页
                    UrlOpener.openWebView(context, adData.getLanding_url());
                } else if (jumpType == 2) {
                    //拨打电话
                    DeviceUtils.callPhone(context, adData.getPhone_number());
                } else if (jumpType == 3) {
                    //下载或打开应用
                    handleDownloadAction();
                } else if (jumpType == 4) {
                    // Type 4 deep-links into the app when its package is installed and falls back
                    // to the landing page otherwise.
                    if (DeviceUtils.checkApkExist(context, adData.getApp_package_name())) {
                        DeviceUtils.arouseOhter(adData.getSchema_url(), context);
                    } else {
                        UrlOpener.openWebView(context, adData.getLanding_url());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while opening the target is caught and logged here, so it does not
            // reach the click handler.
            Log.e("SplashAdView", "jump failed, type " + jumpType, e);
        }
    }

    /**
     * If the app is not installed, it is downloaded. If it is installed and has a schema URL, that
     * URL is opened. If it is installed without a schema URL, it is downloaded only when the
     * download URL equals the landing URL, and otherwise the landing page opens.
     */
    private void handleDownloadAction() {
        if (adData != null) {
            if (DeviceUtils.checkApkExist(context, adData.getApp_package_name())) {
                if (StringUtils.isEmpty(adData.getSchema_url())) {
                    if (adData.getDownload_url().equals(adData.getLanding_url())) {
                        ApkDownloader.getInstance().download(adData.getDownload_url());
                    } else {
                        UrlOpener.openWebView(context, adData.getLanding_url());
                    }
                } else {
                    DeviceUtils.arouseOhter(adData.getSchema_url(), context);
                }
            } else {
                ApkDownloader.getInstance().download(adData.getDownload_url());
            }
        }

    }

    /**
     * Resets the controller's playerStarted and firstTime flags so a reused controller starts
     * fresh, then releases the player held by the PlayerManager singleton.
     */
    public void stopPlayback() {
        if (videoController != null) {
            videoController.playerStarted = false;
            videoController.firstTime = true;
        }
        PlayerManager.getInstance().release();
    }


    /**
     * Playback is stopped and pending countdown messages are removed before the listener is told,
     * so no tick can fire after the host moves on.
     */
    private void finishAd() {
        stopPlayback();
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_COUNTDOWN);
        }
        handler = null;
        if (adListener != null) {
            adListener.onSplashFinished();
        }

    }


    /**
     * Writes the event to the Android log at error level, using the given tag.
     */
    private void logEvent(String tag, String event) {
        Log.e(tag, event);


    }

    private String getCurrentDataJson() {
        return currentDataJson;
    }

    private void setCurrentDataJson(String currentDataJson) {
        this.currentDataJson = currentDataJson;
    }
}
