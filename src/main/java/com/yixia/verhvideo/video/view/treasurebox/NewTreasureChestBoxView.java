/*
 * A treasure-chest widget with a countdown ring. setTreasureRule works out how many seconds are
 * left and starts a ChestCountDownTimer; onTick fills the CircleProgressBar against a one-hour
 * cycle and shows the remaining time. onFinish sets treasureNum to 1, shows the count instead of
 * the time and reveals a rotating background. While treasureNum is positive, Handler message 0
 * shakes the chest, and each shake schedules the next one 3 s after it ends. Clicks are debounced
 * and, with a network connection, pass the current count to ChestBoxListener; message 1 hides the
 * tip 5 s after showTip.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.app.UserSession;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.PagerChnagerUtile;

/**
 * onTick and onFinish drive the countdown display, and onChangeLimit may show the login tip.
 */
public class NewTreasureChestBoxView extends RelativeLayout implements PagerChnagerUtile.VideoChangeListener, TreasureTickDispatcher.TickListener {

    private Context context;
    // 可点击的view
    private RelativeLayout chestLayout;
    // box 图片
    private ImageView chestImage;
    private ImageView chestBgImage;
    private TextView descText;
    // 弹框倒计时
    private TextView timeText;
    // 弹窗提示
    private TextView tipText;
    // progress
    private CircleProgressBar progressBar;
    /**
     * Replaced on each startCountDown; stopCountDown sets it to null, while cancelCountDown keeps
     * the reference.
     */
    private ChestCountDownTimer countDownTimer;
    // 宝箱回调
    private ChestBoxListener chestListener;
    // 是否再震动
    private boolean isShaking;
    // 动画
    private AnimatorSet shakeAnimator;
    // 上一次点击时间
    private long lastClickTime = 0;
    // 宝箱循环时间
    private long durationSeconds = 3600;
    // 本期宝箱数量
    private long treasureNum = 0;
    // 本期到cd剩余时间
    private long currentNextTime = 0;

    /**
     * One animation instance, started during init, that updateChestAnimation attaches to the
     * background image.
     */
    private Animation rotateAnimation;



    public NewTreasureChestBoxView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NewTreasureChestBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NewTreasureChestBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setIGetTreasureChestBoxListener(ChestBoxListener listener) {
        chestListener = listener;
    }

    private void initView() {
        // Inflated straight into this layout, so root is this view.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_treasure_chest_box, this);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.treasure_chest_roate);
        progressBar = (CircleProgressBar) root.findViewById(R.id.circleProgressBar);

        chestLayout = (RelativeLayout) root.findViewById(R.id.treasure_chest_view_rl);
        chestImage = (ImageView) root.findViewById(R.id.treasure_box);
        chestBgImage = (ImageView) root.findViewById(R.id.treasure_box_bg);
        rotateAnimation.start();
        descText = (TextView) root.findViewById(R.id.treasure_box_desc);
        timeText = (TextView) root.findViewById(R.id.treasure_box_time);
        tipText = (TextView) root.findViewById(R.id.treasure_box_tip);
        chestLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click sets the same flag that onChangeLimit checks, so the tip will
                // not be offered after that.
                if (!AppPreferences.getBoolean("new_chest_box_tip_type", false)) {
                    AppPreferences.putBoolean("new_chest_box_tip_type", true);
                }
                long clickTime = System.currentTimeMillis();
                // lastClickTime is updated on every click, including dropped ones. Clicks at 0,
                // 150 and 300 ms therefore report only the first, since each gap is under 200 ms.
                if (clickTime - lastClickTime >= 200) {
                    // The click is reported before the network check, so it is counted even when
                    // the toast is shown instead.
                    DeliverStatistics.getInstance().reportButtonClick("5");
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (chestListener != null) {
                            chestListener.onGetTreasure(treasureNum);
                        }
                    } else {
                        showToast("网络异常");
                    }
                }
                lastClickTime = clickTime;
            }
        });
        initAnimators();
    }

    /**
     * Stops any shake, clears the available count and puts the ring at 1 degree before a fresh
     * timer replaces the old one. The duration is in seconds and is turned into milliseconds, with
     * one tick per second.
     */
    public void startCountDown(long duration) {
        stopShake();
        treasureNum = 0;
        progressBar.setProgress(1);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new ChestCountDownTimer(duration * 1000, 1000);
        countDownTimer.startTimer();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        currentNextTime = millisUntilFinished;
        // Progress is measured against the fixed 3600-second cycle, not the duration given to
        // startCountDown. With 900000 ms left, (3600000 - 900000) / 3600000 = 0.75, so a
        // 900-second countdown starts at 270 degrees and fills to 360.
        float scale = (float) (durationSeconds * 1000 - millisUntilFinished) / (durationSeconds * 1000);
        float angle = scale * 360;
        if (progressBar != null) {
            progressBar.setProgress(angle);
        }
        updateTimeText(millisUntilFinished);
        // Called on every tick, this keeps the background hidden while no chest is available.
        updateChestAnimation();
    }

    @Override
    public void onFinish() {
        // Progress 1000 exceeds 360, so the ring is drawn full.
        currentNextTime = 0;
        if (progressBar != null) {
            progressBar.setProgress(1000);
        }
        treasureNum = 1;
        updateDescription();
        updateChestAnimation();
    }

    /**
     * Milliseconds left at the last tick; 0 after onFinish.
     */
    public long getCurrentNextTime() {
        return currentNextTime;
    }

    /**
     * Non-positive values are ignored, and any failure while formatting or parsing the minutes is
     * swallowed.
     */
    public void setTreasureRule(long gameRuleDuration) {
        if (gameRuleDuration > 0) {
            try {
                long duration = 0;
                long currentLiveTime = gameRuleDuration * 1000;
                String minuteText = DateUtil.format(currentLiveTime, "mm");
                long currentMinute = Integer.valueOf(minuteText);
                // The minute field of gameRuleDuration, read as seconds and formatted with "mm",
                // is subtracted from 60. A minute of 45 gives 15 minutes, so the countdown is 900
                // s; the seconds within that minute are not counted.
                long minute = 60 - currentMinute;
                duration = minute * 60;
                resetCountDown(duration);
            } catch (Exception e) {
            }
        }
    }


    /**
     * The description and background are updated using the old treasureNum before startCountDown
     * sets it to 0. When a chest was available, the time text stays hidden until the first tick
     * makes it visible.
     */
    private void resetCountDown(long duration) {
        updateDescription();
        updateChestAnimation();
        startCountDown(duration);
    }

    /**
     * The tick's milliseconds are cut to whole seconds for the time text. The description is
     * visible only while treasureNum is positive.
     */
    private void updateTimeText(long millisUntilFinished) {
        long second = millisUntilFinished / 1000;
        if (treasureNum > 0) {
            descText.setText(context.getString(R.string.treasure_chest_num, treasureNum));
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }
        if (timeText.getVisibility() == GONE) {
            timeText.setVisibility(VISIBLE);
        }
        timeText.setText(DateUtil.generateLiveLength((int) second));
    }

    /**
     * With a chest available, this shows the count in place of the time and schedules a shake.
     * Otherwise it shows the time.
     */
    private void updateDescription() {
        if (treasureNum > 0) {
            timeText.setVisibility(GONE);
            descText.setVisibility(VISIBLE);
            descText.setText(context.getString(R.string.treasure_chest_num, treasureNum));
            restartShakeDelay();
        } else {
            timeText.setVisibility(VISIBLE);
            descText.setVisibility(GONE);
        }
    }

    /**
     * The rotation starts only when the background goes from hidden to visible, so repeated ticks
     * do not restart it.
     */
    private void updateChestAnimation() {
        if (treasureNum > 0) {
            if (chestBgImage != null && chestBgImage.getVisibility() == GONE) {
                chestBgImage.clearAnimation();
                chestBgImage.setVisibility(VISIBLE);
                chestBgImage.startAnimation(rotateAnimation);
            }
        } else {
            if (chestBgImage.getVisibility() == VISIBLE) {
                chestBgImage.clearAnimation();
                chestBgImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike cancelCountDown, this drops the timer reference, so a later cancelCountDown does
     * nothing until startCountDown creates a new timer.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.stopTimer();
            countDownTimer = null;
        }
    }

    /**
     * Builds a pulse that scales the chest 1.0, 0.8, 0.9, 1.0 on both axes together. Each axis
     * runs three times because of repeat count 2, and the set's 1000 ms duration applies to each
     * run. The first shake check is queued 3 s after init.
     */
    private void initAnimators() {
        shakeAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                chestImage,
                "scaleX",
                1.0f, 0.8f, 0.9f, 1.0f
        );
        scaleXAnimator.setRepeatCount(2);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                chestImage,
                "scaleY",
                1.0f, 0.8f, 0.9f, 1.0f
        );
        scaleYAnimator.setRepeatCount(2);

        shakeAnimator.setDuration(1000);
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShaking = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a shake ends, the next check is queued 3 s later, so shaking keeps cycling
                // while treasureNum stays positive.
                isShaking = false;
                restartShakeDelay();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        shakeAnimator.play(scaleXAnimator).with(scaleYAnimator);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Clears any pending shake message first, so at most one message 0 is queued.
     */
    private void restartShakeDelay() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * end() on a running set fires onAnimationEnd, which queues message 0 again. In startCountDown
     * that message does nothing, because treasureNum is set to 0 straight after.
     */
    public void stopShake() {
        handler.removeMessages(0);
        if (shakeAnimator != null) {
            shakeAnimator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached, onTick and onFinish arrive through this dispatcher, and the page
        // counter calls onChangeLimit.
        PagerChnagerUtile.getInterce().setVideoChanger20Listener(this);
        TreasureTickDispatcher.getInstance().addListener(this);
        restartShakeDelay();
    }

    /**
     * cancel() also fires onAnimationEnd, which queues message 0 again, so removeMessages has to
     * come after it to leave nothing queued once the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        handler.removeMessages(0);
        TreasureTickDispatcher.getInstance().removeListener(this);
        // The listener is cleared only while it is still this view, so a newer view's registration
        // is kept.
        if (PagerChnagerUtile.getInterce().videoChanger20Listener == this) {
            PagerChnagerUtile.getInterce().setVideoChanger20Listener(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Shows one available chest with no timer: the countdown is cancelled, the ring is full, the
     * count replaces the time, a shake is queued and the background starts rotating.
     */
    public void setTreasureLogoutStates() {
        cancelCountDown();
        treasureNum = 1;
        if (progressBar != null) {
            progressBar.setProgress(360);
        }
        timeText.setVisibility(GONE);
        descText.setVisibility(VISIBLE);
        descText.setText(context.getString(R.string.treasure_chest_num, 1));
        restartShakeDelay();
        updateChestAnimation();
    }

    /**
     * Each call queues its own hide 5 s later.
     */
    public void showTip() {
        tipText.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    public void hideTip() {
        tipText.setVisibility(GONE);
    }

    private void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public long getCanGetThreasureNum() {
        return treasureNum;
    }


    /**
     * Shown only to logged-out users, and only until the shared flag is set, either here or by a
     * chest click.
     */
    @Override
    public void onChangeLimit() {
        if (!UserSession.getInstance().isLogin()) {
            if (!AppPreferences.getBoolean("new_chest_box_tip_type", false)) {
                showTip();
                AppPreferences.putBoolean("new_chest_box_tip_type", true);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // No shake starts while no chest is available or a shake is already running; a
                // finished shake queues the next check itself.
                case 0:
                    // 开启震动
                    if (treasureNum > 0 && !isShaking && shakeAnimator != null) {
                        shakeAnimator.start();
                    }
                    break;
                case 1:
                    hideTip();
                    break;

            }
        }
    };

    /**
     * Receives treasureNum as it is at click time, which is 0 while the countdown runs.
     */
    public interface ChestBoxListener {
        void onGetTreasure(long treasureNum);
    }
}
