/*
 * Lets SMS text through only when it does not contain appName. canHandle is true for a message
 * lacking that string, and transform returns the text unchanged.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import com.yixia.base.chain.AbstractProcessor;

public class SmsAppNameFilter extends AbstractProcessor {

    /**
     * Public and mutable; it is read on every call, so a change affects later messages.
     */
    public String appName = "\u6f14\u793aAPP";


    @Override
    public boolean canHandle(Object sms) {
        return excludesAppName((String) sms);
    }


    public boolean excludesAppName(String sms) {
        return !sms.contains(appName);
    }


    @Override
    public Object transform(Object sms) {
        return passThrough((String) sms);
    }


    public String passThrough(String sms) {
        return sms;
    }
}
