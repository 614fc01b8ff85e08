/*
 * Wraps an Android CountDownTimer. It forwards each tick and the finish to the shared
 * TreasureTickDispatcher, and keeps started and finished flags that callers read when deciding how
 * to restart it.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import android.os.CountDownTimer;

import com.yixia.base.AppSettings;

public class ChestCountDownTimer extends CountDownTimer {

    private boolean started;
    private boolean finished;

    public ChestCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        finished = false;
        TreasureTickDispatcher.getInstance().dispatchTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        finished = true;
        stopTimer();
        TreasureTickDispatcher.getInstance().dispatchFinish();
    }

    /**
     * When the treasure setting is off, nothing starts and isStarted stays false.
     */
    public void startTimer() {
        if (AppSettings.getInstance().treasureEnabled) {
            start();
            started = true;
        }
    }

    public void stopTimer() {
        cancel();
        started = false;
    }
}
