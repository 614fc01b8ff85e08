/*
 * Declares the two sign-in endpoints as ApiCall methods: one fetches the sign-in configuration,
 * the other performs the sign-in and yields a SignedBean.
 */
package com.yixia.signin;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;

public interface SignInApi {
    
    /**
     * 签到相关配置
     */
    @Path(path = "1/signin/oldsigned.json")
    @Marker
    ApiCall<SignedConfig> fetchConfig();

    
    /**
     * 签到
     */
    @Marker
    @Path(path = "1/signin/oldsign.json")
    ApiCall<SignedBean> fetchSignIn();
    

}
