/*
 * Reacts to any broadcast it is registered for by starting ClientShareServiceProxy. It does so
 * only when the push client is initialised, has an app id, and the proxy is not already running.
 * Otherwise it logs, and any error is swallowed.
 */
package tv.yixia.base.push.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveto.push.L;
import com.lanveto.push.PushClient;

import tv.yixia.base.push.ClientShareServiceProxy;
import tv.yixia.base.util.AppUtils;

public class AliveBroadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            // A missing or action-less intent is replaced so setClass has something to retarget.
            // Otherwise the received intent, extras included, is reused as the start intent.
            intent = new Intent();
        }
        try {
            if (PushClient.shared().isInitSpush() && !TextUtils.isEmpty(PushClient.shared().getXPushAppId())) {
                if (!AppUtils.isServiceRunning(context.getApplicationContext(), ClientShareServiceProxy.class.getName())) {
                    intent.setClass(context, ClientShareServiceProxy.class);
                    context.startService(intent);
                }
            } else {
                L.e("XPush", "start server ignore: appId empty!");
            }
        } catch (Throwable e) {
            //ignore
        }
    }
}
