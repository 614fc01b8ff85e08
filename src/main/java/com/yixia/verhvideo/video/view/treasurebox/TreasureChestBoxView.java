/*
 * Shows a chest widget that counts down through the day's list of chest durations, in seconds,
 * taken from the server rule. loadTreasureState restores the stored claimable count, which is
 * cleared on a new day, and derives the current index as claimable plus opened. Ticks from
 * ChestCountDownTimer arrive through TreasureTickDispatcher and redraw the ring and time. On
 * finish, one more chest becomes claimable, the index advances, and the next countdown starts
 * while fewer than 3 are claimable. TreasureBoxTimer start and stop callbacks resume or pause the
 * countdown, and a handler shakes the chest every 3 s while any chest is claimable.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.TreasureBoxTimer;
import com.yixia.base.app.UserSession;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.feed.verfeed.VerTreasureChestBean;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.smallvideo.R;
import com.yixia.videoeditor.user.login.core.LoginGate;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝箱界面
 */

public class TreasureChestBoxView extends RelativeLayout implements TreasureBoxTimer.Listener, TreasureTickDispatcher.TickListener {

    public interface GetTreasureListener {
        void onGetTreasure(long canGetNum);
    }

    /**
     * Chest durations in seconds, in order, indexed by currentIndex; setTreasureRule appends to
     * it.
     */
    private List<Integer> treasureList = new ArrayList<>();
    private ChestCountDownTimer countDownTimer;
    private Context context;
    private CircleProgressBar progressBar;
    private ImageView treasureBoxIv, treasureBoxBgIv, scrollIv;
    private TextView treasureBoxDescTv, tipTv;
    private TextView treasureBoxTimeTv;
    private View treasureRootView;
    private GetTreasureListener listener;
    private Animation rotateAnimation;
    /**
     * Updated on every tap, including ignored ones.
     */
    private long lastClickTime = 0L;
    private LinearLayout tipLayout;
    // 当前倒计时剩余时间
    private long remainingMillis = 0L;
    // 当前宝箱倒计时周期（秒）
    private long currentBoxSeconds = 0L;
    // 当前宝箱索引
    private long currentIndex = 0L;
    // 宝箱总数量
    private int totalBoxes = 0;
    // 该用户当前可以领取的宝箱数量
    private long canGetNum = 0L;
    // 今日已经打开的宝箱数量
    private long openedNum = 0L;

    // 宝箱动画
    private AnimatorSet animatorSet;
    // 是否正在播放动画
    private boolean animating;


    /**
     * Each constructor stores the context, keeps the login gate in loginService and builds the
     * view through initView.
     */
    public TreasureChestBoxView(Context context) {
        super(context);
        loginService = LoginGate.getInstance();
        this.context = context;
        initView();
    }

    public TreasureChestBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loginService = LoginGate.getInstance();
        this.context = context;
        initView();
    }

    public TreasureChestBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loginService = LoginGate.getInstance();
        this.context = context;
        initView();
    }

    public void setIGetTreasureChestBoxListener(GetTreasureListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout into this view, finds the children and wires the chest tap. A tap passes
     * the current claimable count to the listener only when the network is available; otherwise it
     * shows a toast.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_treasure_chest_box, this);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.treasure_chest_roate);
        progressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
        treasureRootView = view.findViewById(R.id.treasure_chest_root_view);
        // 宝箱图片
        treasureBoxIv = (ImageView) view.findViewById(R.id.treasure_box);
        // 宝箱背景图片
        treasureBoxBgIv = (ImageView) view.findViewById(R.id.treasure_box_bg);
        rotateAnimation.start();
        // 宝箱描述
        treasureBoxDescTv = (TextView) view.findViewById(R.id.treasure_box_desc);
        // 宝箱倒计时时间
        treasureBoxTimeTv = (TextView) view.findViewById(R.id.treasure_box_time);
        tipLayout = (LinearLayout) view.findViewById(R.id.treasure_chest_tip_rl);
        tipTv = (TextView) view.findViewById(R.id.treasure_chest_tip_tv);
        scrollIv = (ImageView) view.findViewById(R.id.treasure_chest_scroll_iv);
        treasureRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // Example: taps at 0, 150 and 300 ms. The second is dropped, but lastClickTime
                // still moves to 150, so the third is also dropped because its gap is only 150 ms.
                if (currentClickTime - lastClickTime >= 200L) {
                    DeliverStatistics.getInstance().reportButtonClick("5");
                    // 是否有网络
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onGetTreasure(canGetNum);
                        }
                    } else {
                        showToast("网络异常");
                    }
                }
                lastClickTime = currentClickTime;
            }
        });

        // Runs after treasureBoxIv is found, because the animators target it.
        initAnimator();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // prepareCountDown builds a fresh timer for the current chest's full duration before it
        // starts. Nothing happens when no rule is loaded or no chest is left to count.
        if (totalBoxes != 0 && hasAvailableChest()) {
            prepareCountDown();
            countDownTimer.startTimer();
        }
    }

    /**
     * 暂停倒计时
     */
    public void pauseCountDown() {
        // Cancels without discarding the timer, so remainingMillis keeps the last tick for
        // refreshCountDown to resume from.
        if (totalBoxes != 0 && hasAvailableChest()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * 刷新倒计时
     */
    public void refreshCountDown() {
        // Acts only while fewer than 3 chests are claimable. With no timer, or after a finished
        // one, the current chest restarts from its full duration. Otherwise the timer is replaced
        // by one for remainingMillis minus one second with 100 ms ticks; for example, 42,300 ms
        // left resumes as 41,300 ms.
        if (totalBoxes != 0 && canGetNum < 3 && hasAvailableChest()) {
            if (countDownTimer == null) {
                startCountDown();
            } else {
                if (countDownTimer.isStarted()) {
                    countDownTimer.cancel();
                    countDownTimer = new ChestCountDownTimer(remainingMillis - 1 * 1000, 100L);
                    countDownTimer.startTimer();
                } else if (countDownTimer.isFinished()) {
                    startCountDown();
                } else {
                    countDownTimer.cancel();
                    countDownTimer = new ChestCountDownTimer(remainingMillis - 1 * 1000, 100L);
                    countDownTimer.startTimer();
                }
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 更新剩余时间
        remainingMillis = millisUntilFinished;
        // 更新圆环
        float angle = (float) (currentBoxSeconds * 1000 - millisUntilFinished) / (currentBoxSeconds * 1000) * 360.0f;
        if (progressBar != null) {
            progressBar.setProgress(angle);
        }
        // 更新UI上的文本
        updateCountDownText(millisUntilFinished);
        updateBoxVisibility();
    }

    @Override
    public void onFinish() {
        if (progressBar != null) {
            progressBar.setProgress(1000);
        }

        // The count is raised first so the image, label and visibility reflect the newly claimable
        // chest before the index moves on.
        increaseCanGetNum();
        // 宝箱图标更新
        refreshBoxImage();
        updateBoxVisibility();

        // 宝箱下标递加
        currentIndex++;
        // The advanced index is checked here before the list lookup, which keeps the lookup in
        // range. With 5 chests, an index of 5 fails the index <= 4 test. At 3 claimable chests,
        // counting stops until a refresh restarts it.
        if (hasAvailableChest()) {
            currentBoxSeconds = treasureList.get((int) currentIndex);
            if (canGetNum < 3) {
                startCountDown();
            }
        } else {
            clearPending();
        }
    }

    /**
     * Resets the ring, cancels any running timer and, when the index is inside the list, creates a
     * new timer for the chest's full duration with 50 ms ticks.
     */
    private void prepareCountDown() {
        progressBar.setProgress(1);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentIndex < treasureList.size()) {
            currentBoxSeconds = treasureList.get((int) currentIndex);
            countDownTimer = new ChestCountDownTimer(currentBoxSeconds * 1000, 50L);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置宝箱任务总规则
     *
     * @param treasureChestBean
     */
    public void setTreasureRule(VerTreasureChestBean treasureChestBean) {
        // A null rule sets totalBoxes to 0, which turns start, pause and refresh into no-ops.
        // Otherwise the server's opened count is saved locally, and loadTreasureState reads it
        // back.
        if (treasureChestBean != null) {
            treasureList.addAll(treasureChestBean.getList());
            totalBoxes = treasureList.size();
            openedNum = treasureChestBean.getOpened_num();
            AppPreferences.putLong("treasure_chest_current_get_num", openedNum);
            loadTreasureState();
        } else {
            totalBoxes = 0;
        }
    }

    /**
     * 读取本地保存的宝箱状态，跨天时将可领取数清零
     */
    private void loadTreasureState() {
        // 读取本地时间
        long currentTime = AppPreferences.getLong("treasure_chest_current_time", 0L);
        boolean isSameDay = true;
        // A stored time of 0 means no time has been saved yet: today is stored, and the day counts
        // as the same day.
        if (currentTime == 0L) {
            AppPreferences.putLong("treasure_chest_current_time", System.currentTimeMillis());
        } else {
            // 判断是否同一天
            isSameDay = DateUtil.isSameDate(currentTime);
        }
        // On a new day, the stored time and the claimable count are both reset, so chests earned
        // on an earlier day are not carried over.
        if (isSameDay) {
            // 同一天
            // 读取本地可以领取的宝箱数
            canGetNum = AppPreferences.getLong("treasure_chest_current_can_get_num", 0L);
        } else {
            // 不是同一天
            AppPreferences.putLong("treasure_chest_current_time", System.currentTimeMillis());
            AppPreferences.putLong("treasure_chest_current_can_get_num", 0L);
            canGetNum = 0L;
        }
        openedNum = AppPreferences.getLong("treasure_chest_current_get_num", 0L);

        // 当前宝箱索引推算
        currentIndex = canGetNum + openedNum;
        // Index is claimable plus opened: with 2 claimable and 3 opened, index 5, the sixth chest,
        // is next. When every chest is opened, the all-collected state is shown, and the return
        // skips the image, visibility and alpha refresh.
        if (hasAvailableChest()) {
            if (canGetNum < 3) {
                currentBoxSeconds = treasureList.get((int) currentIndex);
                startCountDown();
            }
        } else if (openedNum == totalBoxes) {
            setAllTreasureChestGet();
            return;
        } else {
            clearPending();
        }
        refreshBoxImage();
        updateBoxVisibility();
        updateAlpha();
    }

    /**
     * Persists the raised count so it survives a restart on the same day, then makes the widget
     * fully opaque.
     */
    private void increaseCanGetNum() {
        // 可领取数递加
        canGetNum = canGetNum + 1;
        AppPreferences.putLong("treasure_chest_current_can_get_num", canGetNum);
        updateAlpha();
    }

    private void updateCountDownText(long ms) {
        // Truncates to whole seconds, so 59,999 ms shows as 59 seconds; the claimable label is
        // also refreshed on every tick.
        int seconds = (int) (ms / 1000);
        if (canGetNum > 0) {
            treasureBoxDescTv.setText(context.getString(R.string.treasure_chest_num, canGetNum));
            treasureBoxDescTv.setVisibility(VISIBLE);
        } else {
            treasureBoxDescTv.setVisibility(GONE);
        }
        if (treasureBoxTimeTv.getVisibility() == GONE) {
            treasureBoxTimeTv.setVisibility(VISIBLE);
        }
        treasureBoxTimeTv.setText(DateUtil.generateLiveLength(seconds));
    }

    /**
     * 宝箱图片刷新
     */
    private void refreshBoxImage() {
        // Any claimable chest shows the count label and restarts the 3 s shake delay. The
        // full-pile image appears only at exactly 3.
        if (canGetNum > 0) {
            treasureBoxDescTv.setVisibility(VISIBLE);
            treasureBoxDescTv.setText(context.getString(R.string.treasure_chest_num, canGetNum));
            restartShakeDelay();
        } else {
            treasureBoxDescTv.setVisibility(GONE);
        }
        if (canGetNum == 3) {
            treasureBoxIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_treasure_chest_all));
        } else {
            treasureBoxIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_treasure_chest_one));
        }
    }

    private void clearPending() {
    }

    /**
     * At 3 claimable chests, the ring and time are hidden. Below 3, only the ring is restored; the
     * time text comes back on the next tick. The spinning background shows while any chest is
     * claimable.
     */
    private void updateBoxVisibility() {
        int visibility = progressBar.getVisibility();
        // 可领取数达到3时隐藏圆环和倒计时，否则显示圆环
        if (canGetNum == 3) {
            if (visibility == VISIBLE) {
                progressBar.setVisibility(GONE);
                treasureBoxTimeTv.setVisibility(GONE);
            }
        } else {
            if (visibility == GONE) {
                progressBar.setVisibility(VISIBLE);
            }
        }
        if (canGetNum > 0) {
            if (treasureBoxBgIv != null && treasureBoxBgIv.getVisibility() == GONE) {
                treasureBoxBgIv.clearAnimation();
                treasureBoxBgIv.setVisibility(VISIBLE);
                treasureBoxBgIv.startAnimation(rotateAnimation);
            }
        } else {
            if (treasureBoxBgIv.getVisibility() == VISIBLE) {
                treasureBoxBgIv.clearAnimation();
                treasureBoxBgIv.setVisibility(GONE);
            }
        }
    }

    /**
     * 当前用户是否存在可用宝箱
     */
    public boolean hasAvailableChest() {
        // All four conditions must hold: a rule is loaded, not every chest is opened, claimable
        // plus opened has not reached the total, and the index is inside the list. With 5 chests,
        // 2 opened and 3 claimable, 2 + 3 = 5, so the result is false.
        return totalBoxes != 0 && openedNum != totalBoxes && totalBoxes != canGetNum + openedNum && currentIndex <= totalBoxes - 1;
    }

    /**
     * 宝箱已全部领取
     */
    public void setAllTreasureChestGet() {
        // Setting openedNum to totalBoxes makes hasAvailableChest return false afterwards, so
        // later start, pause and refresh calls do nothing.
        treasureBoxIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_treasure_chest_all_get));
        treasureBoxBgIv.clearAnimation();
        treasureBoxBgIv.setVisibility(GONE);
        treasureBoxDescTv.setVisibility(GONE);
        treasureBoxTimeTv.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        canGetNum = 0L;
        openedNum = totalBoxes;
    }

    @Override
    public void onStart() {
        // TreasureBoxTimer's start callback resumes or restarts the countdown through
        // refreshCountDown.
        refreshCountDown();
    }

    @Override
    public void onStop() {
        if (UserSession.getInstance().isLogin()) {
            // 登录后才显示滑动提示
            showScrollTip();
        }
        pauseCountDown();
    }

    private void initAnimator() {
        animatorSet = new AnimatorSet();
        // Both axes go 1.0 → 0.8 → 0.9 → 1.0. The set gives each run 1000 ms, and two repeats make
        // three runs, so one shake lasts about 3 s.
        ObjectAnimator scaleXTreasureBox = ObjectAnimator.ofFloat(treasureBoxIv, "scaleX", 1.0f, 0.8f, 0.9f, 1.0f);
        scaleXTreasureBox.setRepeatCount(2);
        ObjectAnimator scaleYTreasureBox = ObjectAnimator.ofFloat(treasureBoxIv, "scaleY", 1.0f, 0.8f, 0.9f, 1.0f);
        scaleYTreasureBox.setRepeatCount(2);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                // 重新计时，3s后再次播放动画
                restartShakeDelay();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.play(scaleXTreasureBox).with(scaleYTreasureBox);

        // 宝箱动画3s执行一次
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Message 0 plays the shake when a chest is claimable and no shake is running; message 1 hides
     * the scroll tip. The handler binds to the looper of the thread that creates the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 有可领取宝箱时播放宝箱动画
                    if (canGetNum > 0 && !animating && animatorSet != null) {
                        animatorSet.start();
                    }
                    break;

                case 1:
                    tipLayout.setVisibility(GONE);
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * 重新延迟3s播放宝箱动画
     */
    private void restartShakeDelay() {
        // Removing first keeps at most one pending shake, so repeated calls do not stack up.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 停止所有动画
     */
    public void stopAnimations() {
        handler.removeMessages(0);
        if (animatorSet != null) {
            // end() jumps to the final values, so the chest returns to a scale of 1.0.
            animatorSet.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册监听者
        TreasureTickDispatcher.getInstance().addListener(this);
        TreasureBoxTimer.getInstance().addListener(this);
        restartShakeDelay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and unregistering here stops ticks and shake messages from reaching a
        // detached view, and drops the singletons' references to it.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        handler.removeMessages(0);
        TreasureTickDispatcher.getInstance().removeListener(this);
        TreasureBoxTimer.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * 未登录和异常情况处理
     */
    public void setUnLoginStatas() {
        // Shows the full-pile chest with its spinning background but no ring, label or time, then
        // stops the shake.
        treasureBoxIv.setVisibility(View.VISIBLE);
        treasureBoxIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_treasure_chest_all));
        treasureBoxBgIv.clearAnimation();
        treasureBoxBgIv.setVisibility(View.VISIBLE);
        treasureBoxBgIv.startAnimation(rotateAnimation);
        progressBar.setVisibility(GONE);
        treasureBoxDescTv.setVisibility(GONE);
        treasureBoxTimeTv.setVisibility(GONE);

        // 停止动画
        stopAnimations();
    }

    /**
     * 更新透明度（可以领取时不透明，不能领取时半透明）
     */
    private void updateAlpha() {
        if (canGetNum > 0) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

    /**
     * 显示滑动提示，只显示一次
     */
    private void showScrollTip() {
        // The flag is stored the first time the tip shows, so it does not show again while the
        // preference is kept. Message 1 hides the tip 3 s later.
        if (!AppPreferences.getBoolean("treasure_chest_up_scroll_tip", false)) {
            tipLayout.setVisibility(VISIBLE);
            scrollIv.setVisibility(VISIBLE);
            tipTv.setText(context.getString(R.string.mpsmallvideo_treasure_chest_scroll_tip));
            handler.sendEmptyMessageDelayed(1, 3000);
            AppPreferences.putBoolean("treasure_chest_up_scroll_tip", true);
        }
    }

    public InstallChecker loginService;
}
