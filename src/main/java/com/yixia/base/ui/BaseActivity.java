/*
 * Base activity that ties screen lifecycle to app-wide services. It sends analytics on resume and
 * pause, uploads pending statistics on start, and runs the treasure box timer while the app is in
 * the foreground. When the app leaves the foreground it records the leave time, stops the timer
 * and releases the player. Push messages that arrive in the foreground are shown through a dialog
 * helper whose listener releases the player when the dialog appears. Touch events pause the timer
 * during a gesture and resume it when the finger lifts, and key events go to the photo back-key
 * handler first.
 */
package com.yixia.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.TreasureBoxTimer;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.bridge.host.ActivityHandlerProvider;
import com.yixia.bridge.host.ListenerHolder;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.UploadScheduler;
import com.yixia.fragmentmanager.SupportActivity;
import com.yixia.listener.ActivityListener;
import com.yixia.listener.KeyEventHandler;
import com.yixia.utils.push.PushDialogHelper;
import com.yixia.videoeditor.player.utils.PlayerActivityCallback;
import com.yixia.widget.photoview.PhotoBackKeyHandler;

public class BaseActivity extends SupportActivity implements ActivityHandlerProvider {
    public ListenerHolder pushDialogHelper = new PushDialogHelper();
    public ActivityListener playerCallback = new PlayerActivityCallback();
    /**按键事件分发器*/
    public KeyEventHandler pictureHelper = new PhotoBackKeyHandler();

    /**
     * Exposed through getHandler(). Its pending callbacks are cleared in onDestroy.
     */
    protected Handler handler = new Handler();
    /**
     * Only onShowView acts: it releases the player when a push dialog appears, so playback does
     * not run behind the dialog.
     */
    private ListenerHolder.ViewListener lifecycleListener = new ListenerHolder.ViewListener() {
        @Override
        public void onWatchClick() {

        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onShowView() {
            if (playerCallback != null) {
                playerCallback.releasePlayer(BaseActivity.this);
            }
        }

        @Override
        public void onHideView() {

        }
    };

    /**
     * 应用在前台时收到的推送以弹窗展示；弹窗的显示隐藏交给 lifecycleListener
     */
    public void showPushMessage(int msgType, String dataId, String taskId, String message, Object... args) {
        ((PushDialogHelper) pushDialogHelper).showPushMessage(this, msgType, dataId, taskId, message, lifecycleListener, args);
    }

    /**
     * Unchecked cast: the caller's expected view type is trusted, and a mismatch fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // Any throwable from super.onDestroy is swallowed, and the finally block still clears the
        // handler, so posted callbacks do not run after destroy.
        try {
            super.onDestroy();
        } catch (Throwable e) {

        } finally {
            handler.removeCallbacksAndMessages(null);
            Log.e("BaseActivityPush","onDestroy: "+this);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {
            // Only an IllegalArgumentException closes the screen; other exceptions are ignored,
            // and analytics resume runs in both cases.
            if (ex instanceof IllegalArgumentException) {
                finish();
            }
        }
        // umeng统计
        MobclickAgent.onResume(this);
        Log.e("BaseActivityPush","onResume: "+this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused activities are reported to the photo handler and to analytics together, and a
        // failure in either is swallowed after super.onPause has already run.
        try {
            pictureHelper.onActivityPaused(this);
            // umeng统计
            MobclickAgent.onPause(this);
            Log.e("BaseActivityPush","onPause: "+this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("BaseActivityPush","onStart: "+this);
        // Each start, on any screen, retries uploading the pending statistics.
        new UploadScheduler().uploadPending();

        // The splash screen is excluded by class name, so the timer starts only on later screens.
        if (!getClass().getName().contains("com.yixia.videoeditor.home.ui.SplashActivity")) {
            if (AppSettings.getInstance().treasureEnabled) {
                TreasureBoxTimer.getInstance().startIfNotStarted();
            }
            startBoxTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("BaseActivityPush","onStop: "+this);
        // Checked against the whole app rather than this activity, so moving between the app's own
        // screens does not stop the timer or release the player.
        if (!ActivityStackManager.isAppInForeground(BaseApp.getApp())) {
            recordLeaveTime();
            stopBoxTimer();
            if (playerCallback != null) {
                playerCallback.releasePlayer(this);
            }
        }
    }

    // 记录离开应用的时间
    private void recordLeaveTime() {
        // The old value is removed before the new timestamp is written under the same key.
        AppPreferences.remove("go_out_app_time");
        AppPreferences.putLongProcess("go_out_app_time", System.currentTimeMillis());
    }

    private void stopBoxTimer() {
        // 停止宝箱计时
        if (AppSettings.getInstance().treasureEnabled) TreasureBoxTimer.getInstance().finishBoxTimer();
    }

    private void startBoxTimer() {
        if (AppSettings.getInstance().treasureEnabled) TreasureBoxTimer.getInstance().startTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("BaseActivityPush","onRestart: "+this);
        // A restart from the background is logged as a fresh app entry, with the current time and
        // start type 2.
        DeliverStatistics.getInstance().setEnterAppStartAt(System.currentTimeMillis());
        DeliverStatistics.getInstance().setStartType(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("BaseActivityPush","onCreate: "+this);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        pictureHelper.onKeyDown(this, keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        pictureHelper.onKeyUp(this, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重定向activity的时候
        Log.e("BaseActivityPush","onNewIntent: " + this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * ACTION_DOWN and ACTION_MOVE stop the timer, while ACTION_UP and ACTION_CANCEL start it
     * again. If anything throws, the exception is printed and the event is reported as not
     * handled.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //用于停止定时工具
                    TreasureBoxTimer.getInstance().stopTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    //用于开启定时工具
                    TreasureBoxTimer.getInstance().startTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //按下去之后，就终止计时工具
                    TreasureBoxTimer.getInstance().stopTimer();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //用于开启定时工具
                    TreasureBoxTimer.getInstance().startTimer();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
