/*
 * Client-side entry point for the push SDK, shared as one eager singleton. init stores the context
 * and passes the build and market settings to PushManager in every process. It starts
 * ClientShareServiceProxy with an init command only in the process chosen by SystemUitl.shouldInit
 * or one whose name ends with ":channel". reportState later forwards foreground or background
 * state changes to the same service through a main-thread Handler, skipping repeats.
 */
package tv.yixia.base.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveto.push.L;
import com.lanveto.util.SystemUitl;

/**
 * sdk 初始化
 */
public class PushInitializer {

    private static final PushInitializer instance = new PushInitializer();

    public static PushInitializer getInstance() {
        return instance;
    }

    private PushInitializer() {

    }

    private Context context;
    private Handler handler;
    /**
     * Starts at -1, so the first positive state is always reported.
     */
    private int lastReportedState = -1;

    public void init(Context context, String buildType, String marketCode, String apiKey,
                     int appState) {
        if (context == null) {
            return;
        }
        this.context = context;
        L.e("XPush", "current process:" + SystemUitl.getCurrentProcessName(context));
        PushManager.getInstance().initConfig(context, marketCode, apiKey, buildType);
        String currentProcessName = SystemUitl.getCurrentProcessName(context);
        // Computed separately from the process-name check and passed on, so the service can tell
        // the init process apart from a ":channel" process.
        boolean isInitProc = SystemUitl.shouldInit(context);
        if (isInitProc || (currentProcessName != null && currentProcessName
                .endsWith(":channel"))) {
            startInitService(appState, isInitProc);
        }
    }

    /**
     * 上报前后台状态
     */
    public void reportState(final int appState) {
        // Non-positive states, repeated states and calls made before init are dropped.
        if (context == null || appState <= 0
                || lastReportedState == appState) {
            return;
        }
        if (handler == null) {
            // Created lazily on the main looper, so every startService call for state reports runs
            // on the main thread in send order.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A failure to start the service is logged, and that state is then not delivered.
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("appcmd", "reportStat");
                        intent.putExtra("appSate", msg.arg1);
                        intent.setClass(context, ClientShareServiceProxy.class);
                        context.startService(intent);
                    } catch (Throwable e) {
                        L.e("XPush", "report state failed:" + e);
                    }
                }
            };
        }
        // Recorded before delivery, so a later call with the same state is skipped even if
        // starting the service for this one fails.
        lastReportedState = appState;
        Message msg = handler.obtainMessage();
        msg.arg1 = appState;
        handler.sendMessage(msg);
    }

    /**
     * Errors from startService are caught and logged, so init itself never throws from here.
     */
    private void startInitService(int state, boolean isInitProc) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("appSate", state);
            intent.putExtra("appcmd", "initServie");
            intent.putExtra("initProc", isInitProc);
            intent.setClass(context, ClientShareServiceProxy.class);
            context.startService(intent);
        } catch (Throwable e) {
            L.e("XPush", "start init service failed:" + e);
        }
    }
}
