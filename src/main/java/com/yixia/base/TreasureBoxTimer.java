/*
 * Runs a 30-second countdown that ticks each second and notifies registered listeners when a box
 * becomes ready and when a fresh countdown begins. startTimer builds the Ticker once and restarts
 * it, while stopTimer cancels it. When the countdown finishes or finishBoxTimer is called,
 * boxReady becomes true and each listener gets onStop. The next tick of a restarted countdown sees
 * boxReady, calls onStart on every listener and clears the flag; started limits startIfNotStarted
 * to its first call.
 */
package com.yixia.base;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreasureBoxTimer {

    private static TreasureBoxTimer instance = new TreasureBoxTimer();
    private Ticker timer;
    /**
     * 宝箱是否可用
     */
    private boolean boxReady = false;
    /**
     * Set only by startIfNotStarted; calling startTimer directly leaves it unchanged.
     */
    private boolean started;
    /**
     * 30 * 1000 = 30000 ms, read only when the Ticker is first created.
     */
    private long timeoutMillis = 30 * 1000;
    private List<Listener> listeners = new ArrayList<>();

    private TreasureBoxTimer() {
    }

    public void addListener(Listener mListener) {
        this.listeners.add(mListener);
    }

    public void removeListener(Listener mListener) {
        this.listeners.remove(mListener);
    }

    public static TreasureBoxTimer getInstance() {
        return instance;
    }

    /**
     * 暂停了
     */
    public void stopTimer() {
        log("操作手机，取消倒计时");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 启动倒计时
     */
    public void startTimer() {
        log("没有操作手机，开始倒计时");
        if (timer == null) {
            timer = new Ticker(timeoutMillis, 1000);
        }
        // Cancel then start restarts the countdown from its full duration instead of resuming.
        timer.cancel();
        timer.start();
    }

    /**
     * 结束倒计时
     */
    public void finishBoxTimer() {
        try {
            boxReady = true;
            if (listeners != null && listeners.size() > 0) {
                log("结束宝箱倒计时时间");
                for (Listener listener : listeners) {
                    listener.onStop();
                }
            }
            timer.cancel();
        } catch (Exception e) {
        }
    }

    public void startIfNotStarted() {
        if (!started) {
            startTimer();
            started = true;
        }
    }

    private class Ticker extends CountDownTimer {
        public Ticker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            log("剩余时间 = " + millisUntilFinished);
            try {
                // onStart fires once per readiness because the flag is cleared after notifying;
                // with no listeners the flag stays set, so the first tick after one is added still
                // fires it.
                if (boxReady) {
                    if (listeners != null && listeners.size() > 0) {
                        log("开始宝箱倒计时时间");
                        for (Listener listener : listeners) {
                            listener.onStart();
                        }
                        boxReady = false;
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onFinish() {
            log("倒计时完成");
            try {
                boxReady = true;
                if (listeners != null && listeners.size() > 0) {
                    log("结束宝箱倒计时时间");
                    for (Listener listener : listeners) {
                        listener.onStop();
                    }
                }
                cancel();
            } catch (Exception e) {
            }
        }
    }

    public interface Listener {
        void onStart();

        void onStop();
    }

    /**
     * The body is empty, so every log call produces no output.
     */
    private void log(String text) {
    }
}
