/*
 * Listens for incoming SMS broadcasts for as long as it is registered and feeds each message text
 * into a two-step chain: an app-name filter linked to a code extractor, which reports codes to the
 * listener set through setListener. The constructor registers the receiver right away, so each
 * instance needs one matching unregister call on the same activity.
 */
package com.yixia.videoeditor.user.login.core.captcha;

import android.app.Activity;
import android.content.IntentFilter;

import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.CaptchaCodeExtractor;
import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.ReceiveCaptchaBroadcastReceiver;
import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.SmsAppNameFilter;

public class CaptchaManager {
    
    private ReceiveCaptchaBroadcastReceiver receiver;
    private Activity activity;
    private CaptchaCodeExtractor codeExtractor;
    private SmsAppNameFilter smsFilter;

    public CaptchaManager(Activity activity) {
        this.activity = activity;
        receiver = new ReceiveCaptchaBroadcastReceiver();
        IntentFilter it = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // 以最高优先级接收短信广播
        it.setPriority(Integer.MAX_VALUE);
        this.activity.registerReceiver(receiver, it);
        // Hands this manager to the receiver as its listener; onSmsReceived is where SMS text
        // enters the chain.
        receiver.setListener(this);
        smsFilter = new SmsAppNameFilter();
        codeExtractor = new CaptchaCodeExtractor();
        // The filter is the chain head and sees each message first; only the extractor holds the
        // CaptchaListener, so setListener targets it rather than the filter.
        smsFilter.setNext(codeExtractor);
    }

    public void setListener(CaptchaListener captchaListener) {
        if (codeExtractor != null) {
            codeExtractor.setListener(captchaListener);
        }
    }

    public void onSmsReceived(String sms) {
        smsFilter.process(sms);
    }

    /**
     * The receiver stays registered with the activity until this runs.
     */
    public void unregister() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    public interface CaptchaListener {
        void onCodeReceived(String code);
    }
}
