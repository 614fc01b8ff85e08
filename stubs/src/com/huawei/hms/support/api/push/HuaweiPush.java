package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

/**
 * Stand-in for the HMS push API (not served by any registry): a plain stand-in that lets the app's calls run.
 * Without HMS on the device there is no token, so getToken answers an empty one.
 */
public class HuaweiPush {

    public static final Object PUSH_API = new Object();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(""));
        }
    }
}
