/*
 * Pulls a six-digit verification code out of an SMS body and reports it to a CaptchaListener,
 * while passing the message text on unchanged. canHandle accepts every string. Until setListener
 * supplies a listener, no matching is done at all.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import com.yixia.base.chain.AbstractProcessor;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaManager.CaptchaListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptchaCodeExtractor extends AbstractProcessor {

    private CaptchaListener listener;


    @Override
    public boolean canHandle(Object sms) {
        return accepts((String) sms);
    }


    public boolean accepts(String sms) {
        return true;
    }


    @Override
    public Object transform(Object sms) {
        return extractCode((String) sms);
    }


    public String extractCode(String msg) {
        if (this.listener != null) {
            // six digits preceded by a non-digit and not followed by another digit
            Pattern p = Pattern.compile("(?<=\\D)\\d{6}(?!\\d)");
            // For example, "code 123456." yields 123456, and "1234567" yields nothing. A code at
            // the very start of the text is missed, because the lookbehind needs a character
            // before it.
            Matcher matcher = p.matcher(msg);
            // Only the first match is reported, so a message holding two codes sends just the
            // earlier one.
            if (matcher.find()) {
                String code = matcher.group();
                this.listener.onCodeReceived(code);
            }
        }

        return msg;
    }


    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }
}
