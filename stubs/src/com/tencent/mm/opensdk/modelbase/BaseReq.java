package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served by any registry): a request the app hands to
 * WeChat. {@link #toBundle} writes it into the Intent extras that the stand-in IWXAPI sends to the WeChat app.
 */
public abstract class BaseReq {

    public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    public static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
