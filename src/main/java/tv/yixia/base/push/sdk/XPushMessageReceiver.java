/*
 * Turns a raw pass-through push into an app-level message. The byte body is parsed into a fresh
 * XPushMessage, filtered by device and target package, wrapped in an XMessage, and handed to
 * PushClient on the handler's thread. The incoming msg supplies only its body; all routing fields
 * come from the parsed copy. Any failure is logged and the message dropped.
 */
package tv.yixia.base.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;

import tv.yixia.base.push.MessageParser;
import tv.yixia.base.push.PushMessageReceiver;
import tv.yixia.base.push.bean.XPushMessage;

public class XPushMessageReceiver extends PushMessageReceiver implements Unobfuscatable {
    private static final String TAG = "XPush";

    /**
     * Read once at construction; later changes to the debug flag do not affect this instance.
     */
    public boolean mDebug = L.isDebug();
    /**
     * Bound to the looper of the thread that constructs the receiver, which is where onReceiverMsg
     * later runs.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onReceivePassThroughMessage(final Context context, XPushMessage msg) {
        try {
            boolean filterResult = true;
            final IMessage mMessage = new XMessage();
            byte[] body = msg.getBody();
            // A null result means the body did not yield a message, so nothing is delivered.
            final XPushMessage message = MessageParser.parse(body);
            if (null == message) {
                return;
            }
            if (mDebug) {
                L.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
            }
            if (TextUtils.equals(message.msgType, "5")) {
                //类型为"5"的消息不做小米机型过滤
            } else if (SystemUitl.isXiaoMI() && message.spushForMi != 1) {
                //小米机型只处理spushForMi为1的消息
                L.v(TAG, "xiaomi msg ignore!!! ");
                filterResult = false;
            }

            if (filterResult) {
                // An empty pkgName fails here, so a message naming no package is never delivered.
                if (!TextUtils.isEmpty(message.pkgName)) {
                    // Each entry must match exactly and case-sensitively. For example, "a.b,com.x"
                    // reaches com.x but not com.x.y, and the empty entries produced by ",," never
                    // match.
                    String[] pkgs = message.pkgName.split(",");
                    if (pkgs != null && pkgs.length > 0) {
                        boolean result = false;
                        String currentPkg = context.getPackageName();
                        if (null != currentPkg) {
                            for (String pkg : pkgs) {
                                if (TextUtils.equals(currentPkg, pkg)) {
                                    result = true;
                                    break;
                                }
                            }
                        }

                        if (result) {
                            // Reported before delivery with type 100, the same type XMessage
                            // returns.
                            PushClient.shared().onReceiverMsgBefore(100, "");
                            // Puts the original raw bytes on the parsed copy, so
                            // XMessage.getMsgBody returns the body exactly as received.
                            message.setBody(body);
                            mMessage.setMessage(message);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PushClient.shared().onReceiverMsg(context, mMessage);
                                    } catch (Throwable e) {
                                        Log.e(TAG, "onReceiverMsg failed", e);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "onReceivePassThroughMessage failed", e);
        }
    }
}
