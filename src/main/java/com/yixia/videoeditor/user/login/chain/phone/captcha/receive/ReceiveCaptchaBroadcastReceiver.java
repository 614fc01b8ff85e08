/*
 * Receives incoming SMS broadcasts and forwards message bodies to a CaptchaManager. onReceive acts
 * only on the SMS_RECEIVED action. It reads the raw PDUs from the pdus extra, decodes each one
 * with SmsMessage.createFromPdu, and passes each non-empty display body to onSmsReceived.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.yixia.base.utils.StringUtils;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaManager;

public class ReceiveCaptchaBroadcastReceiver extends BroadcastReceiver {

    /**
     * When this is null, messages are still decoded but dropped.
     */
    public CaptchaManager listener;

    public void setListener(CaptchaManager listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Object[] pdus;
            Object messages = intent.getExtras().get("pdus");
            if (messages != null) {
                // A pdus extra of any other type leaves pdus null, and the broadcast is ignored.
                if (messages instanceof Object[]) {
                    pdus = (Object[]) messages;
                } else {
                    pdus = null;
                }

                if (pdus != null) {
                    int num = pdus.length;
                    for (int i = 0; i < num; i++) {
                        // Each PDU is handled on its own, so a message split over three PDUs
                        // reaches the listener as three separate bodies.
                        byte[] pdu = (byte[]) pdus[i];
                        SmsMessage message = SmsMessage.createFromPdu(pdu);
                        String body = message.getDisplayMessageBody();
                        if (this.listener != null && StringUtils.isNotEmpty(body)) {
                            this.listener.onSmsReceived(body);
                        }
                    }
                }
            }
        }
    }
}
