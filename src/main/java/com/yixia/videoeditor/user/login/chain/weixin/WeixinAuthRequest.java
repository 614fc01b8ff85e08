/*
 * Chain step that asks WeChat for authorization with the user-info scope and returns null; a null
 * api sends nothing.
 */
package com.yixia.videoeditor.user.login.chain.weixin;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yixia.base.chain.AbstractProcessor;

import java.util.Date;

public class WeixinAuthRequest extends AbstractProcessor<Object> {
    private final IWXAPI api;

    public WeixinAuthRequest(IWXAPI api) {
        this.api = api;
    }

    @Override
    public boolean canHandle(Object input) {
        return true;
    }

    @Override
    public Object transform(Object input) {
        if (api != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is a fixed prefix plus the current time in milliseconds, so requests made
            // in different milliseconds get different states.
            req.state = "miaopai" + new Date().getTime();
            api.sendReq(req);
        }
        return null;
    }
}
