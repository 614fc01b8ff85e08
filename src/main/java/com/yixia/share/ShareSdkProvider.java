/*
 * Lazily creates and caches one Tencent QQ client and one WeChat API handle, each built on
 * BaseApp's instance with the app ids from ShareConstants.
 */
package com.yixia.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yixia.base.BaseApp;

public class ShareSdkProvider {

    private static IWXAPI wxApi;

    private static Tencent tencent;

    public static Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, BaseApp.getInstance());
        }
        return tencent;
    }

    public static IWXAPI getWxApi() {
        if(wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApp.getInstance(), ShareConstants.WX_APP_ID);
            // Registration happens once, right after the handle is created; later calls return the
            // cached handle.
            wxApi.registerApp(ShareConstants.WX_APP_ID);
        }
        return wxApi;
    }
}
