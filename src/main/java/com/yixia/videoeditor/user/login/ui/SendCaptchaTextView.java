/*
 * A TextView that serves as the send-captcha button and runs a 60-second countdown on a Handler
 * created with the view. startCountdown resets the counter and posts an immediate message. Each
 * handled message decrements the counter, shows the seconds left, keeps the view disabled and
 * reposts itself one second later until the count hits zero, then shows the resend text and
 * re-enables the view. The counting flag lets callers keep the view disabled while a countdown
 * runs.
 */
package com.yixia.videoeditor.user.login.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yixia.mpuser.R;

public class SendCaptchaTextView extends TextView {
    private int countdownSeconds = 60; //60s倒计时
    private Handler countdownHandler;
    private Context context;
    private boolean counting = false;

    public SendCaptchaTextView(Context context) {
        super(context);
        initCountdown(context);
    }

    public SendCaptchaTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCountdown(context);
    }

    public SendCaptchaTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCountdown(context);
    }

    private void initCountdown(Context context) {
        this.context = context;
        countdownHandler = new Handler()  {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The first message after startCountdown takes 60 to 59, so the display runs from
                // 59 down to 1; at 0 it shows the resend text instead.
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    setEnabled(false);
                    setText(SendCaptchaTextView.this.context.getString(R.string.send_captcha_text, String.valueOf(countdownSeconds)));
                    sendEmptyMessageDelayed(0, 1000);
                    counting = true;
                } else {
                    SendCaptchaTextView.this.setText(R.string.send_captcha_text2);
                    SendCaptchaTextView.this.setEnabled(true);
                    removeMessages(0);
                    counting = false;
                }
            }
        };
    }

    public void startCountdown() {
        countdownSeconds = 60;
        // Removing pending messages first keeps a restart from running two countdown chains at
        // once.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessageDelayed(0, 0);
    }

    public void resetToVoiceCaptcha() {
        // Cancels the countdown, shows the voice-captcha text and clears counting, so the watcher
        // may enable the view again.
        countdownHandler.removeMessages(0);
        setText(R.string.captcha_get_text_voice);
        setEnabled(true);
        counting = false;
    }

    public boolean isCounting() {
		return counting;
	}
}
