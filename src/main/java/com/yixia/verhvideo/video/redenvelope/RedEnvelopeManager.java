/*
 * Decides when to show the new-user and daily red envelope dialogs, and runs each one through the
 * shared tip queue. For a user who is not logged in, checkRedEnvelope limits shows by a stored
 * count and a one-hour gap, fetches a header icon and shows the get dialog. Opening that dialog
 * shows the bind dialog, which sends the user to the login check. For a logged-in user within
 * seven days of binding, it fetches the day's config and, if today is unclaimed, shows the daily
 * dialog; opening it claims the envelope and shows the success dialog with a countdown to local
 * midnight. A login listener registered in the constructor also claims the envelope until release
 * removes it, and all dialogs share one dialog field and one task field.
 */
package com.yixia.verhvideo.video.redenvelope;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.Priority;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.redmoney.RedEnvelopes;
import com.yixia.bean.redmoney.RedEnvelopesConfig;
import com.yixia.bean.redmoney.RedEnvelopesHeaderIcon;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.router.router.YxRouter;
import com.yixia.signin.SignInManager;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.api.RedEnvelopeApi;
import com.yixia.verhvideo.video.tip.TipTaskFirst;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.view.FullScreenDialog;
import com.yixia.widget.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 新人红包与签到红包弹窗的展示逻辑
 */
public class RedEnvelopeManager {
    /**
     * The one live dialog. Every show path overwrites it, and every close and open path
     * dismisses whatever it holds at that moment. The countdown dismisses only the dialog it was started for.
     */
    private FullScreenDialog.DialogBuilder dialog;
    /**
     * Timer of the last countdown started. startCountdown cancels it before starting a new one,
     * and the success dialog's dismiss callback cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Task of the most recently queued dialog. Every show path replaces it, and each build failure
     * calls wake on whatever this field holds at that moment.
     */
    private TipTaskFirst mTipTask;
    public Context context; // 用于显示红包弹窗的 Context
    private ApiService service;
    private RedEnvelopeApi api;
    /**
     * Each call field keeps its in-flight request, so a repeat fetch cancels the older one first
     * and only the newest response can open a dialog.
     */
    private ApiCall<RedEnvelopes> envelopesCall;
    private ApiCall<RedEnvelopesConfig> configCall;
    private ApiCall<RedEnvelopesHeaderIcon> iconCall;
    /**
     * The bind and income buttons use this to start the login check; when it is null those buttons
     * only dismiss the dialog.
     */
    private InstallChecker callback;
    private HomeVideoFragment uiCallback;//用户视频播放和暂停
    /**
     * Compared with bind_time converted to milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms,
     * after which checkBindWindow shows nothing.
     */
    private long bindWindowMillis = 7 * 24 * 60 * 60 * 1000L;//7天时间标记
    /**
     * Filled by the header icon response and read later by the bind dialog; while they are still
     * empty, that dialog keeps its layout's name text and shows the default avatar.
     */
    private String mName = "";
    private String mImage = "";

    /**
     * Registers loginListener on the session singleton, which keeps this manager reachable from
     * the session until release is called.
     */
    public RedEnvelopeManager(Context context, InstallChecker callback, HomeVideoFragment uiCallback) {
        this.context = context;
        this.callback = callback;
        service = ApiFactory.create();
        api = service.create(RedEnvelopeApi.class);
        this.uiCallback = uiCallback;
        UserSession.getInstance().addSyncListener(loginListener);
    }

    /**
     * Entry point. A logged-in user goes to the seven-day check; anyone else goes through the
     * stored show limits before the header icon request.
     */
    public void checkRedEnvelope() {
        if (isLoggedIn()) {
            checkBindWindow();
        } else {
            Logger.e("RedEnvelope", "--------> 未注册  未绑定  ");
            // The count is checked before it is incremented, so shows go on while the stored count
            // is 0 through 10; the eleventh show leaves it at 11, which stops all later ones.
            if (getShowCount() <= 10) {//10次
                try {
                    // Needs more than 3,600,000 ms since the last saved time. On first run the
                    // stored time is 0, so the gap is the whole clock value and the check passes.
                    if (System.currentTimeMillis() - getShowTime() > 1 * 60 * 60 * 1000) {//1小时
                        // Count and time are saved before the request is sent, so a failed or
                        // empty header fetch still uses up a slot and restarts the hour.
                        incrementShowCount();
                        saveShowTime();
                        fetchHeaderIcon();
                    }
                    Logger.e("RedEnvelope", "红包 时间限制判断 正常");
                } catch (Exception e) {
                    Logger.e("RedEnvelope", "红包 时间限制判断 异常" + e.toString());
                }
            }
        }
    }

    // 登录后打开app检查是否显示解绑弹窗
    public void checkBindWindow() {
        // Only users whose bind time lies within the last seven days reach the daily config
        // request; the else branch only logs.
        if (isWithinBindWindow()) {
            Logger.e("RedEnvelope", "--------> 登录了  在七天限制内");
            fetchDayConfig();
        } else {
            Logger.e("RedEnvelope", "--------> 登录了  七天限制过了");
        }
    }

    // 请求未注册人员头像
    public void fetchHeaderIcon() {
        // Cancels a still-pending icon request so that two quick checks cannot open two get
        // dialogs.
        if (iconCall != null) {
            iconCall.cancel();
        }
        try {
            iconCall = api.getHeaderIcon();
            iconCall.subscribe(new SimpleApiCall<RedEnvelopesHeaderIcon>() {
                @Override
                public void onNext(RedEnvelopesHeaderIcon mIcon) throws Exception {
                    // Kept in fields, not only passed on, because the bind dialog shown after the
                    // open tap reads them again.
                    mName = mIcon.getName();
                    mImage = mIcon.getImage();
                    showGetDialog(mName, mImage);
                }

                @Override
                public void onError(Throwable error) {
                    // A failed icon request shows no dialog; the slot counted in checkRedEnvelope
                    // stays used.
                    super.onError(error);
                }
            });
        } catch (Exception e) {

        }
    }

    // 增加显示次数
    public void incrementShowCount() {
        // Read, add one and write back, so the value counts every show started since install.
        int count = AppPreferences.getInt("unbind_red_show_count", 0);
        count++;
        AppPreferences.putInt("unbind_red_show_count", count);
    }

    public int getShowCount() {
        return AppPreferences.getInt("unbind_red_show_count", 0);
    }

    public void saveShowTime() {
        AppPreferences.putLong("unbind_red_show_time", System.currentTimeMillis());
    }

    /**
     * Defaults to 0, so the one-hour gap always passes until a show time has been saved.
     */
    public long getShowTime() {
        return AppPreferences.getLong("unbind_red_show_time", 0L);
    }

    /**
     * 检查是否在绑定窗口期内
     */
    public boolean isWithinBindWindow() {
        // Requires a logged-in user with a non-empty bind_time. That value is read as seconds
        // since the epoch and multiplied by 1000 to get milliseconds.
        try {
            if (isLoggedIn() && UserSession.getInstance().getCurrentUser().getBind_time() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getBind_time())) {
                long timestamp = Long.parseLong(UserSession.getInstance().getCurrentUser().getBind_time());
                long bindTimeMillis = timestamp * 1000L;
                // Example: bind_time "1000" gives 1,000,000 ms, so the window lasts until the
                // clock passes 605,800,000 ms.
                if (bindTimeMillis + bindWindowMillis > System.currentTimeMillis()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // A bind_time that is not a number makes parseLong throw; that lands here and counts
            // as outside the window.
            return false;
        }

    }


    /**
     * ///////////////////////////////////////////////////////////////////////////
     * 未登录后dialog
     * ///////////////////////////////////////////////////////////////////////////
     */
    private void showGetDialog(String name, String image) {
        // The dialog is not built now. The task is queued with Immediately priority, and its call
        // builds and shows the dialog when the queue runs it.
        mTipTask = new TipTaskFirst();
        mTipTask.setPriority(Priority.Immediately);
        mTipTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                // With no context the call does nothing and the task is never woken.
                if (context != null) {
                    try {
                        // Overwrites the shared dialog field, so the close and open listeners
                        // below act on this dialog until another show path replaces it.
                        dialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog, R.layout.redenvelopes_get_layout).build();
                        dialog.setTipQueue(mTipTask);
                        View mView = dialog.getContentView();
                        TextView close = (TextView) mView.findViewById(R.id.ver_red_enevlops_close);
                        ImageView open = (ImageView) mView.findViewById(R.id.ver_red_enevlops_open);
                        MpImageView user_head = (MpImageView) mView.findViewById(R.id.tab_item_user_icon);
                        TextView user_name = (TextView) mView.findViewById(R.id.tab_item_user_icon_name);
                        // An empty name leaves the layout's own text in place.
                        if (StringUtils.isNotEmpty(name)) {
                            user_name.setText(name);
                        }

                        Uri avatar = null;
                        user_head.setRoundBoundImage();
                        if (StringUtils.isNotEmpty(image)) {
                            avatar = Uri.parse(image);
                        } else {
                            avatar = Uri.parse("res://com.yixia.quick8/" + R.drawable.red_envelopes_user_default_icon);
                        }

                        if (avatar != null) PhotoUtils.setImage(user_head, avatar);

                        LottieAnimationView lottieAnimationView = mView.findViewById(R.id.red_animation);
                        // Starts the Lottie animation that the layout holds for the get dialog.
                        lottieAnimationView.playAnimation();

                        //开红包按钮 缩放动画
                        AnimatorSet set = new AnimatorSet();
                        // Pulses the open button from scale 1.0 up to 1.12 and back; the set's 600
                        // ms duration applies to each cycle and both axes repeat without end.
                        ObjectAnimator sx = ObjectAnimator.ofFloat(open, "scaleX", 1.0f, 1.12f, 1.0f);
                        sx.setRepeatCount(ObjectAnimator.INFINITE);
                        ObjectAnimator sy = ObjectAnimator.ofFloat(open, "scaleY", 1.0f, 1.12f, 1.0f);
                        sy.setRepeatCount(ObjectAnimator.INFINITE);
                        set.playTogether(sx, sy);
                        set.setDuration(600);
                        //按钮动画
                        set.start();
                        // Both listeners are shared fields, so they read the dialog field when
                        // tapped rather than a dialog captured here.
                        open.setOnClickListener(openListener);
                        close.setOnClickListener(closeListener);
                        dialog.show();
                        // The exposure is reported only after show, so it is skipped when
                        // building the dialog throws.
                        DeliverStatistics.getInstance().reportPopupExposure("1");
                        Logger.e("RedEnvelope", "--------> 未注册  未绑定   弹出新人红包");
                    } catch (Exception ex) {
                        // Any failure while building, such as a missing view id, skips the show
                        // and wakes the task instead.
                        mTipTask.wake();
                    }
                }
            }
        });
        // Enqueuing is the only thing done at call time; with a null context the queued task runs
        // and nothing appears.
        TaskQueueHolder.getInstance().enqueue(mTipTask);
    }


    /**
     * 打开红包点击
     */
    private View.OnClickListener openListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reported before the login branch, so every tap on open is counted whether or not a
            // bind dialog follows.
            DeliverStatistics.getInstance().reportButtonClick("1");
            // Only a user who is still not logged in goes on to the bind dialog; a user who has
            // logged in meanwhile only sees this dialog close.
            if (!isLoggedIn()) {
                // Plays the opening frame animation as the button background; after 800 ms it is
                // stopped, the bind dialog is queued and the current dialog is dismissed.
                final AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.red_open__animation_list);
                if (v instanceof ImageView) {
                    ((ImageView) v).setBackgroundDrawable(ad);
                    ad.start();
                    // Handler with no looper argument uses the looper of the click thread, so the
                    // delayed step runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.stop();
                            showBindUserDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, 800);
                } else {
                    // A non-image view skips the frame animation and goes to the bind dialog at
                    // once.
                    showBindUserDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * 关闭红包点击
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Close counts as click "2" and only dismisses; no further dialog is queued.
            DeliverStatistics.getInstance().reportButtonClick("2");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    /**
     * ///////////////////////////////////////////////////////////////////////////
     * 登录弹框
     * ///////////////////////////////////////////////////////////////////////////
     */
    private boolean isbind = false;

    private void showBindUserDialog() {
        // The bind dialog reads the name and avatar from the fields that fetchHeaderIcon filled,
        // not from parameters.
        mTipTask = new TipTaskFirst();
        mTipTask.setPriority(Priority.Immediately);
        mTipTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        // Reset on every show, so a tap on bind or money lock in an earlier dialog
                        // does not carry over to this one's dismiss callback.
                        isbind = false;
                        dialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog, R.layout.redenvelopes_bind_user_layout).build();
                        dialog.setTipQueue(mTipTask);
                        View mView = dialog.getContentView();
                        MpImageView user_head = (MpImageView) mView.findViewById(R.id.tab_item_user_icon);
                        TextView user_name = (TextView) mView.findViewById(R.id.ver_red_enevlops_icon_name);
                        if (StringUtils.isNotEmpty(mName)) {
                            user_name.setText(mName);
                        }
                        Uri avatar = null;
                        user_head.setRoundBoundImage();
                        if (StringUtils.isNotEmpty(mImage)) {
                            avatar = Uri.parse(mImage);
                        } else {
                            avatar = Uri.parse("res://com.yixia.quick8/" + R.drawable.red_envelopes_user_default_icon);
                        }
                        if (avatar != null) PhotoUtils.setImage(user_head, avatar);
                        TextView text_name = (TextView) mView.findViewById(R.id.red_bind_name);
                        // When a name is known, it is also put into the bind text line through a
                        // format string resource.
                        if (StringUtils.isNotEmpty(mName)) {
                            text_name.setText(context.getResources().getString(R.string.red_open_get_sucess_name, mName));
                        }
                        ImageView close = (ImageView) mView.findViewById(R.id.ver_red_enevlops_close);
                        close.setOnClickListener(dialogCloseListener);
                        RelativeLayout bindUser = (RelativeLayout) mView.findViewById(R.id.ver_red_enevlops_bind_user);
                        bindUser.setOnClickListener(bindUserListener);
                        TextView moneyLock = (TextView) mView.findViewById(R.id.ver_red_enevlops_money_lock);
                        moneyLock.setOnClickListener(moneyLockListener);

                        // Captured before the source is switched below, so dismissing puts back
                        // the source that was active before this dialog.
                        final int savedSource = ReportDispatcher.getInstance().getSource();
                        dialog.setDismissCallback(new FullScreenDialog.DialogBuilder.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                // isbind is set by the bind and money lock buttons; any other way
                                // of closing reports action "2" for page "1".
                                if (!isbind) {
                                    DeliverStatistics.getInstance().reportRedPageClick("1", "2");
                                }
                                ReportDispatcher.getInstance().setSource(savedSource);
                                // Without a bind tap the paused player is prepared again; after a
                                // bind tap it is left for the login flow. Skip-resume is cleared
                                // in both cases.
                                if (uiCallback != null && !isbind) {
                                    uiCallback.prepareCurrentPlayer();
                                }
                                if (uiCallback != null) {
                                    uiCallback.setSkipResume(false);
                                }
                            }
                        });
                        final RelativeLayout mOpenLayout = (RelativeLayout) mView.findViewById(R.id.red_open_layout);
                        final ImageView mOpenTop = (ImageView) mView.findViewById(R.id.red_open_animation_top);
                        final ImageView mOpenBottom = (ImageView) mView.findViewById(R.id.red_open_animation_bottom);
                        AnimatorSet mSet = new AnimatorSet();
                        // The top half first grows to 1.2 over 300 ms, then slides from 100 px
                        // down to minus 1.6 times the pixel size of 299 dp; where 299 dp is 897
                        // px, it ends near -1435 px.
                        ObjectAnimator top_scale_x = ObjectAnimator.ofFloat(mOpenTop, "scaleX", 1.0f, 1.2f);
                        ObjectAnimator top_scale_y = ObjectAnimator.ofFloat(mOpenTop, "scaleY", 1.0f, 1.2f);
                        top_scale_x.setDuration(300);
                        top_scale_y.setDuration(300);
                        ObjectAnimator mobjectAnimatorTopY = ObjectAnimator.ofFloat(mOpenTop, "translationY", 100f, -(ConvertToUtils.dp2Px(299) * 1.6f));
                        mobjectAnimatorTopY.setDuration(300);
                        //缩放动画播放完毕后再进行移动动画
                        mSet.play(top_scale_x)
                                .with(top_scale_y)
                                .before(mobjectAnimatorTopY);

                        // The bottom half grows in parallel with the top half's scale step; when
                        // it ends, the bottom is hidden and the open layout fades in.
                        final AnimatorSet mSetBottom = new AnimatorSet();
                        ObjectAnimator bottom_scale_x = ObjectAnimator.ofFloat(mOpenBottom, "scaleX", 1.0f, 1.2f);
                        ObjectAnimator bottom_scale_y = ObjectAnimator.ofFloat(mOpenBottom, "scaleY", 1.0f, 1.2f);
                        mSetBottom.playTogether(bottom_scale_x, bottom_scale_y);
                        mSetBottom.setDuration(300);
                        //同时开始播放两个动画
                        mSet.start();
                        mSetBottom.start();
                        // The listener is added right after start, but the end event still reaches
                        // it because the set finishes on later animation frames.
                        mSetBottom.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mOpenBottom.setVisibility(View.GONE);
                                // The alpha passes through 0, 0.3, 0.7 and 1 over 400 ms; the
                                // layout is made visible right after the fade starts, so it does
                                // not flash at full opacity.
                                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mOpenLayout, "alpha", 0.0f, 0.3f, 0.7f, 1.0f);
                                mObjectAnimator.setDuration(400);
                                //播放透明渐变动画
                                mObjectAnimator.start();
                                mOpenLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        // Exposure "1" for the bind page is reported only when show is reached
                        // without an exception.
                        dialog.show();
                        DeliverStatistics.getInstance().reportRedPageShow("1");
                        // Set after show so that taps inside this dialog are attributed to
                        // RED_BIND_DIALOG until dismiss restores the saved source.
                        ReportDispatcher.getInstance().setSource(ReportSource.RED_BIND_DIALOG);
                        // The host player is paused and told to skip its own resume, so it stays
                        // paused behind the dialog; the dismiss callback clears the flag.
                        if (uiCallback != null) {
                            uiCallback.pauseCurrentPlayer();
                        }
                        if (uiCallback != null) {
                            uiCallback.setSkipResume(true);
                        }
                    } catch (Exception ex) {
                        // On a build failure the player is not paused and the report source is not
                        // switched, because those steps come after show.
                        mTipTask.wake();
                    }
                }
            }
        });
        // Like the other show paths, this replaces mTipTask before its call runs.
        TaskQueueHolder.getInstance().enqueue(mTipTask);
    }

    /**
     * Closing this way leaves isbind false, so the bind dialog's dismiss callback reports action
     * "2" and prepares the player again.
     */
    private View.OnClickListener dialogCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 绑定用户弹框去绑定按钮
     */
    private View.OnClickListener bindUserListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set before the dismiss so that the dismiss callback sees it, skips the "2" report
            // and leaves the player paused.
            isbind = true;
            DeliverStatistics.getInstance().reportRedPageClick("1", "1");
            // checkLogin starts the login check in the given context; after login, loginListener
            // claims the envelope.
            if (callback != null) {
                callback.checkLogin(context);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * 绑定用户弹框去绑定按钮
     */
    private View.OnClickListener moneyLockListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same flow as the bind button, reported as action "3".
            isbind = true;
            DeliverStatistics.getInstance().reportRedPageClick("1", "3");
            if (callback != null) {
                callback.checkLogin(context);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };


    /**
     * ///////////////////////////////////////////////////////////////////////////
     * 登录后 1天－6天显示的弹窗
     * ///////////////////////////////////////////////////////////////////////////
     */
    public void fetchDayConfig() {
        // Cancels a pending config request so that repeated checks lead to at most one daily
        // dialog.
        if (configCall != null) {
            configCall.cancel();
        }
        try {
            configCall = api.getNewPage();
            configCall.subscribe(new SimpleApiCall<RedEnvelopesConfig>() {
                @Override
                public void onNext(RedEnvelopesConfig config) throws Exception {
                    // A null config shows nothing and logs nothing.
                    if (config != null) {
                        Logger.e("RedEnvelope", "--------> 获取红包配置 成功   day = " + config.getDay() + " sgin = " + config.getSigined());
                        // A signed value of 0 means not yet claimed today and leads to the daily
                        // dialog; any other value shows nothing.
                        if (config.getSigined() == 0) {
                            Logger.e("RedEnvelope", "--------> 获取红包配置 成功  今天还没领");
                            showOtherDayDialog(config.getDay(), config.getName(), config.getImage());
                        } else {
                            Logger.e("RedEnvelope", "--------> 获取红包配置 成功  今天已经领了");
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                }
            });
        } catch (Exception e) {

        }
    }

    private void showOtherDayDialog(int day, String mName, String mImage) {
        // The parameters shadow the mName and mImage fields, so this dialog uses the config's name
        // and image and leaves the header icon values alone.
        mTipTask = new TipTaskFirst();
        mTipTask.setPriority(Priority.Immediately);
        mTipTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        dialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog, R.layout.redenvelopes_other_day_get_layout).build();
                        dialog.setTipQueue(mTipTask);
                        View mView = dialog.getContentView();
                        ImageView close = (ImageView) mView.findViewById(R.id.ver_red_enevlops_close);
                        ImageView open = (ImageView) mView.findViewById(R.id.ver_red_enevlops_open);
                        TextView user_name = (TextView) mView.findViewById(R.id.ver_red_enevlops_name);
                        MpImageView user_head = (MpImageView) mView.findViewById(R.id.tab_item_user_icon);
                        // The name goes into a format string resource; an empty name keeps the
                        // layout text.
                        if (StringUtils.isNotEmpty(mName)) {
                            user_name.setText(context.getResources().getString(R.string.red_open_name, mName));
                        }

                        Uri avatar = null;
                        user_head.setRoundBoundImage();
                        if (StringUtils.isNotEmpty(mImage)) {
                            avatar = Uri.parse(mImage);
                        } else {
                            avatar = Uri.parse("res://com.yixia.quick8/" + R.drawable.red_envelopes_user_default_icon);
                        }

                        if (avatar != null) PhotoUtils.setImage(user_head, avatar);

                        // These listeners differ from the get dialog's: open claims the envelope
                        // instead of asking for a bind.
                        open.setOnClickListener(secondOpenListener);
                        close.setOnClickListener(secondCloseListener);

                        LottieAnimationView lottieAnimationView = mView.findViewById(R.id.red_animation);
                        lottieAnimationView.playAnimation();

                        //开红包按钮 缩放动画
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator sx = ObjectAnimator.ofFloat(open, "scaleX", 1.0f, 1.12f, 1.0f);
                        sx.setRepeatCount(ObjectAnimator.INFINITE);
                        ObjectAnimator sy = ObjectAnimator.ofFloat(open, "scaleY", 1.0f, 1.12f, 1.0f);
                        sy.setRepeatCount(ObjectAnimator.INFINITE);
                        set.playTogether(sx, sy);
                        set.setDuration(600);
                        //按钮动画
                        set.start();
                        dialog.show();
                        DeliverStatistics.getInstance().reportPopupExposure("1");
                        // Day 2 and later also report exposure "6", in addition to the "1"
                        // reported for every daily dialog.
                        if (day >= 2) {
                            DeliverStatistics.getInstance().reportPopupExposure("6");//七日记签到
                        }

                    } catch (Exception ex) {
                        mTipTask.wake();
                    }
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(mTipTask);
    }

    /**
     * 打开红包点击
     */
    private View.OnClickListener secondOpenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Counted before the login check, like the first open button.
            DeliverStatistics.getInstance().reportButtonClick("1");

            // A user logged out by now gets no claim, and the dialog only closes.
            if (isLoggedIn()) {
                if (context != null) {
                    // The sign-in tip is cancelled here; fetchNewUserEnvelope resumes it whether
                    // the claim succeeds or fails.
                    SignInManager.getInstance(context).cancelTip();//关闭签到提示
                }
                final AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.red_open__animation_list);
                if (v instanceof ImageView) {
                    ((ImageView) v).setBackgroundDrawable(ad);
                    ad.start();
                    // After the 800 ms frame animation, the claim is sent and the daily dialog is
                    // dismissed without waiting for the response.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.stop();
                            fetchNewUserEnvelope();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, 800);
                } else {
                    // A non-image view claims at once with no frame animation.
                    fetchNewUserEnvelope();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        }
    };

    /**
     * 关闭红包点击
     */
    private View.OnClickListener secondCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeliverStatistics.getInstance().reportButtonClick("2");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    /**
     * ///////////////////////////////////////////////////////////////////////////
     * 领取红包 1天－6天显示的弹窗
     * ///////////////////////////////////////////////////////////////////////////
     */
    public void fetchNewUserEnvelope() {
        Logger.e("RedEnvelope", "--------> 登录了   新人领取红包");
        // Cancels a pending claim, so a login save and an open tap that come close together
        // produce one success dialog.
        if (envelopesCall != null) {
            envelopesCall.cancel();
        }
        envelopesCall = api.getNewSign();
        envelopesCall.subscribe(new SimpleApiCall<RedEnvelopes>() {
            @Override
            public void onNext(RedEnvelopes envelopes) throws Exception {
                // A non-null response opens the success dialog with the day number, coin text,
                // name and image.
                if (envelopes != null) {
                    Logger.e("RedEnvelope", "--------> 登录了   新人领取红包 成功");
                    showSuccessDialog(envelopes.day, envelopes.coin_num, envelopes.getName(), envelopes.getImage());
                } else {
                    // A null response shows nothing new and dismisses whatever the dialog field
                    // holds.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Resumes the sign-in tip after every response; the same happens on error,
                // matching the cancel in the open button.
                if (context != null) {
                    SignInManager.getInstance(context).resumeTip();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                Logger.e("RedEnvelope", "--------> 登录了   新人领取红包 失败");
                // On error the current dialog is dismissed, and an ApiException with a non-empty
                // message is shown as a toast.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (error != null) {
                    if (error instanceof ApiException) {
                        if (StringUtils.isNotEmpty(((ApiException) error).msg)) {
                            ToastUtils.showToast(((ApiException) error).msg);
                        }
                    }
                }
                if (context != null) {
                    SignInManager.getInstance(context).resumeTip();
                }
            }
        });
    }

    /**
     * Host for the success dialog. It is a field so that the queued call reads the value chosen
     * at enqueue time.
     */
    Context activityContext = null;

    //type 为签到天数：1 为首日，2-6 为第二至六天，7 及以上为七天
    private void showSuccessDialog(int type, String coin_num, String name, String image) {
        // With no context nothing is queued and no success dialog appears.
        if (context != null) {
            mTipTask = new TipTaskFirst();
            mTipTask.setPriority(Priority.Immediately);
            activityContext = context;
            try {
                // Prefers the previous activity from the activity stack as the dialog's host; if
                // the lookup returns null or throws, context stays the host.
                Activity preActivity = ActivityStackManager.getInstance().getPreviousActivity();
                if (preActivity != null) {
                    activityContext = preActivity;
                }
            } catch (Exception e) {

            }

            if (activityContext != null) {
                mTipTask.setCallback(new AbstractTask.Callback2() {
                    @Override
                    public void call() {
                        try {
                            // Reset so that only a money lock tap in this success dialog stops the
                            // dismiss callback from reporting a close and preparing the player.
                            isbind = false;
                            dialog = new FullScreenDialog.DialogBuilder(activityContext, R.style.normaldialog, R.layout.redenvelopes_get_sucess_layout).build();
                            dialog.setTipQueue(mTipTask);
                            View mView = dialog.getContentView();
                            TextView red_money = (TextView) mView.findViewById(R.id.ver_red_enevlops_money);
                            // Keeps digits only: "+100金币" becomes "100". A null coin_num throws
                            // here, and the catch wakes the task without showing anything.
                            String money = Pattern.compile("[^0-9]").matcher(coin_num).replaceAll("").trim();
                            red_money.setText(money);
                            MpImageView user_head = (MpImageView) mView.findViewById(R.id.tab_item_user_icon);
                            TextView user_name = (TextView) mView.findViewById(R.id.ver_red_enevlops_icon_name);
                            ImageView rightIcon = (ImageView) mView.findViewById(R.id.ver_red_enevlops_doubles_falg);
                            if (StringUtils.isNotEmpty(name)) {
                                user_name.setText(context.getResources().getString(R.string.red_open_sucess_name, name));
                            }
                            Uri avatar = null;
                            user_head.setRoundBoundImage();
                            if (StringUtils.isNotEmpty(image)) {
                                avatar = Uri.parse(image);
                            } else {
                                avatar = Uri.parse("res://com.yixia.quick8/" + R.drawable.red_envelopes_user_default_icon);
                            }
                            if (avatar != null) PhotoUtils.setImage(user_head, avatar);
                            // The right-hand flag is shown only for day 2.
                            if (type == 2) {
                                rightIcon.setVisibility(View.VISIBLE);
                            }
                            TextView red_text = (TextView) mView.findViewById(R.id.ver_red_enevlops_icon_show);
                            // Days 1, 2 and 3 each get their own caption; every other value,
                            // including 0 and 4 or more, gets the last one.
                            if (type == 1) {
                                red_text.setText("一点小心意，见面有礼");
                            } else if (type == 2) {
                                red_text.setText("每天登录，轻松赚取181.6元");
                            } else if (type == 3) {
                                red_text.setText("一元即可提现，快速到账");
                            } else {
                                red_text.setText("春风十里，不如红包送你");
                            }

                            TextView moneyLock = (TextView) mView.findViewById(R.id.ver_red_enevlops_money_lock);
                            moneyLock.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isbind = true;
                                    // Page "2" is reported for day 1 and page "3" for any other
                                    // day; openIncomePage then dismisses the dialog.
                                    DeliverStatistics.getInstance().reportRedPageClick(type == 1 ? "2" : "3", "3");
                                    openIncomePage();
                                }
                            });
                            final int savedSource = ReportDispatcher.getInstance().getSource();
                            dialog.setDismissCallback(new FullScreenDialog.DialogBuilder.DismissCallback() {
                                @Override
                                public void onDismissed() {
                                    // Dismissing stops the countdown, so it cannot later dismiss a
                                    // dialog that is already closed or update its text view.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    // As in the bind dialog, the player is prepared again only
                                    // when the user closed without the money lock.
                                    if (uiCallback != null && !isbind) {
                                        uiCallback.prepareCurrentPlayer();
                                    }
                                    if (uiCallback != null) {
                                        uiCallback.setSkipResume(false);
                                    }
                                    if (!isbind) {
                                        DeliverStatistics.getInstance().reportRedPageClick(type == 1 ? "2" : "3", "2");
                                    }
                                    ReportDispatcher.getInstance().setSource(savedSource);
                                }
                            });
                            // giftCloseListener only dismisses, so a close tap leaves isbind false
                            // and is reported as action "2".
                            ImageView close = (ImageView) mView.findViewById(R.id.ver_red_enevlops_close);
                            close.setOnClickListener(giftCloseListener);

                            TextView timeFirst = (TextView) mView.findViewById(R.id.ver_red_enevlops_open_first_time);
                            TextView timeSecond = (TextView) mView.findViewById(R.id.ver_red_enevlops_open_second_time);
                            RelativeLayout firstTimeLayout = (RelativeLayout) mView.findViewById(R.id.ver_red_enevlops_first_day_bg);
                            RelativeLayout secondTimeLayout = (RelativeLayout) mView.findViewById(R.id.ver_red_enevlops_second_day_bg);
                            RelativeLayout sevenDaysLayout = (RelativeLayout) mView.findViewById(R.id.ver_red_enevlops_seven_day_bg);

                            final LottieAnimationView animationView = mView.findViewById(R.id.red_animation);

                            // Day 1 shows the first-day block with a countdown; days 2 to 6 show
                            // the second block with its own countdown; day 7 and up show the
                            // seven-day block with no countdown. Day 0 or below shows none of
                            // them.
                            if (type == 1) {
                                firstTimeLayout.setVisibility(View.VISIBLE);
                                startCountdown(timeFirst);
                            }

                            if (type >= 2 && type <= 6) {
                                secondTimeLayout.setVisibility(View.VISIBLE);
                                startCountdown(timeSecond);
                            }

                            if (type >= 7) {
                                sevenDaysLayout.setVisibility(View.VISIBLE);
                            }

                            final RelativeLayout mOpenLayout = (RelativeLayout) mView.findViewById(R.id.red_open_layout);
                            final ImageView mOpenTop = (ImageView) mView.findViewById(R.id.red_open_animation_top);
                            final ImageView mOpenBottom = (ImageView) mView.findViewById(R.id.red_open_animation_bottom);
                            AnimatorSet mSet = new AnimatorSet();
                            ObjectAnimator top_scale_x = ObjectAnimator.ofFloat(mOpenTop, "scaleX", 1.0f, 1.2f);
                            ObjectAnimator top_scale_y = ObjectAnimator.ofFloat(mOpenTop, "scaleY", 1.0f, 1.2f);
                            top_scale_x.setDuration(300);
                            top_scale_y.setDuration(300);
                            // The same split animation as the bind dialog: the top half scales,
                            // then slides up, while the bottom half scales and then gives way to
                            // the faded-in layout.
                            ObjectAnimator mobjectAnimatorTopY = ObjectAnimator.ofFloat(mOpenTop, "translationY", 100f, -(ConvertToUtils.dp2Px(299) * 1.6f));
                            mobjectAnimatorTopY.setDuration(300);
                            //缩放动画播放完毕后再进行移动动画
                            mSet.play(top_scale_x)
                                    .with(top_scale_y)
                                    .before(mobjectAnimatorTopY);

                            final AnimatorSet mSetBottom = new AnimatorSet();
                            ObjectAnimator bottom_scale_x = ObjectAnimator.ofFloat(mOpenBottom, "scaleX", 1.0f, 1.2f);
                            ObjectAnimator bottom_scale_y = ObjectAnimator.ofFloat(mOpenBottom, "scaleY", 1.0f, 1.2f);
                            mSetBottom.playTogether(bottom_scale_x, bottom_scale_y);
                            mSetBottom.setDuration(300);
                            //同时开始播放两个动画
                            mSet.start();
                            mSetBottom.start();
                            mSetBottom.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    mOpenBottom.setVisibility(View.GONE);
                                    ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mOpenLayout, "alpha", 0.0f, 0.3f, 0.7f, 1.0f);
                                    mObjectAnimator.setDuration(400);
                                    mObjectAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Only on day 2, once the fade-in ends, the Lottie
                                            // overlay is shown and played; it hides itself when it
                                            // ends, and a tap cancels and hides it at once.
                                            if (type == 2) {
                                                animationView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        animationView.cancelAnimation();
                                                        animationView.setVisibility(View.GONE);
                                                    }
                                                });
                                                animationView.setVisibility(View.VISIBLE);
                                                animationView.playAnimation();
                                                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        animationView.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    //播放透明渐变动画
                                    mObjectAnimator.start();
                                    mOpenLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            dialog.show();
                            // Day 2 and up report page "3" and day 1 or below reports "2",
                            // matching the page codes used by the click reports.
                            if (type >= 2) {
                                DeliverStatistics.getInstance().reportRedPageShow("3");
                            } else {
                                DeliverStatistics.getInstance().reportRedPageShow("2");
                            }
                            // Set after the dismiss callback has captured the previous source, so
                            // dismissing restores it.
                            ReportDispatcher.getInstance().setSource(ReportSource.RED_SUCCESS_DIALOG);
                            if (uiCallback != null) {
                                uiCallback.pauseCurrentPlayer();
                            }
                            if (uiCallback != null) {
                                uiCallback.setSkipResume(true);
                            }

                        } catch (Exception ex) {
                            // A failure after show still lands here, leaving the player running
                            // and the source unchanged.
                            mTipTask.wake();
                        }
                    }
                });
                // Queued only when a host context was found, which is always the case once context
                // is non-null.
                TaskQueueHolder.getInstance().enqueue(mTipTask);
            }
        }
    }

    /**
     * Used only by the success dialog's close button.
     */
    private View.OnClickListener giftCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    /**
     * ///////////////////////////////////////////////////////////////////////////
     * 倒计时到当天结束
     * ///////////////////////////////////////////////////////////////////////////
     */
    public void startCountdown(final TextView textView) {
        try {
            // Formats a duration, not a clock time: with the zone set to GMT, 5,400,000 ms shows
            // as "01 : 30 : 00". In a UTC+8 default zone the same value would show "09 : 30 : 00".
            final SimpleDateFormat sdf = new SimpleDateFormat("HH : mm : ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            final Date date = new Date();
            // Captured when the countdown starts, so onFinish dismisses this success dialog even
            // if the dialog field has been replaced by then.
            final FullScreenDialog.DialogBuilder ownerDialog = dialog;
            // At one second or less before midnight, or when the calculation failed and returned
            // 0, no timer starts and the text keeps its layout value.
            if (getSecondsToMidnight() > 1) {
                // Each show starts a new timer. It is cancelled when the success dialog is dismissed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The second call gives the duration. Example: at 22:30:00 local time it returns
                // 5400, so the timer runs 5,400,000 ms and ticks once per second.
                countDownTimer = new CountDownTimer(getSecondsToMidnight() * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // One Date and one formatter are reused on every tick, so each tick
                        // allocates nothing new.
                        date.setTime(millisUntilFinished);
                        textView.setText(sdf.format(date));
                    }

                    public void onFinish() {
                        if (ownerDialog != null) {
                            ownerDialog.dismiss();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Seconds left until the next local midnight. Formatting the current time as a date and
     * parsing it back gives the start of today in the default time zone.
     */
    public static long getSecondsToMidnight() {
        long timeSeconds = 0;
        try {
            long ts = System.currentTimeMillis();
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDate.parse(simpleDate.format(ts));
            // Example: at 23:00:00 local time, 82,800,000 ms have passed since midnight, giving
            // 86400 - 82800 = 3600 seconds.
            timeSeconds = 60 * 60 * 24 - (ts - date.getTime()) / 1000;
        } catch (Exception e) {

        }
        // A parse failure leaves the result at 0, which startCountdown treats as no time left.
        return timeSeconds;
    }

    private boolean isLoggedIn() {
        // Each link of the chain is checked for null, so a missing session or user counts as
        // logged out instead of throwing.
        return UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null && UserSession.getInstance().getCurrentUser().isLogin();
    }

    private UserSession.SyncListener loginListener = new UserSession.SyncListener() {
        @Override
        public void onUserSaved(POUser u) {
            // Whenever the session reports a saved user who is logged in, a claim request is sent;
            // it is not limited to logins started from the bind dialog.
            if (u != null && u.isLogin()) {
                fetchNewUserEnvelope();
            }
        }

        @Override
        public void onLogout() {

        }
    };

    /** Its screen is gone: later logins claim no envelope through this manager. */
    public void release() {
        // Must be paired with the constructor's registration.
        UserSession.getInstance().removeSyncListener(loginListener);
    }

    /**
     * Routes to the income page through the router service, reports that page's exposure with the
     * login flag "1" or "0" and the success dialog as source, then dismisses the current dialog.
     */
    public void openIncomePage() {
        if (context != null) {
            YxRouter router = new YxRouter();
            IncomeRouter incomeRouter = router.createRouterService(context, IncomeRouter.class);
            incomeRouter.toIncome();
            // The login flag is read at tap time, so a user logged out by then is reported as "0".
            DeliverStatistics.getInstance().reportIncomePageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.RED_SUCCESS_DIALOG + "");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
