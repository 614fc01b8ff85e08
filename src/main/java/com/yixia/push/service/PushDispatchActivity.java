/*
 * Handles a tap on a Umeng push notification by turning the message's custom payload into a
 * POPushObject and relaunching the home screen with the push fields as extras. onMessage lets the
 * base class process the intent first, then parses the "body" extra, validates the push, builds
 * the home intent through YxRouter and starts it. isAppForeground decides whether
 * FLAG_ACTIVITY_NEW_TASK is added. The activity finishes itself on every path, so it only passes
 * the tap on.
 */
package com.yixia.push.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;

import org.json.JSONObject;

public class PushDispatchActivity extends UmengNotifyClickActivity {
    private static String className = PushDispatchActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        try {
            // Failures in the base class handling are swallowed so that the dispatch below still
            // runs.
            super.onMessage(intent);
        } catch (Exception e) {
        }

        // Parsing this body happens inside the next try, so any exception it causes goes to the
        // catch and then to the finally that closes the activity.
        final String body = intent.getStringExtra("body");

        try {
            UMessage uMessage = new UMessage(new JSONObject(body));
            POPushObject push = com.yixia.push.service.PushObjectParser.parse(uMessage.custom);
            if (push == null) {
                return;
            }
            // init must run before hasPushError is read; a null parse result or a push error
            // returns early, and the finally still finishes the activity.
            push.init(push.action_v2);
            if (push.hasPushError()) {
                return;
            }

            Intent dispatchIntent;
            // All three branches build the same home intent; they differ only in the flag.
            // isForeground stays true only when this package owns the top task and the stack
            // manager holds a top activity.
            boolean isForeground = false;
            YxRouter router = new YxRouter();
            if (isAppForeground(getApplicationContext())) {
                isForeground = true;

                if (ActivityStackManager.getInstance().getTopActivity() != null) {
                    dispatchIntent= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
                } else {
                    dispatchIntent= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
                    isForeground = false;
                }
            } else {
                dispatchIntent= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
            }
            if (!isForeground) {
                dispatchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            dispatchIntent.putExtra("umeng", true);
            dispatchIntent.putExtra("type", push.type);
            dispatchIntent.putExtra("taskid", push.taskid);
            dispatchIntent.putExtra("notifyId", push.notifyId);
            dispatchIntent.putExtra("data", push.action_v2);
            dispatchIntent.putExtra("isServerPush", true);
            this.startActivity(dispatchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Finishing in finally closes this activity after a launch, an early return or an
            // exception alike.
            this.finish();
        }
    }

    private boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested; an empty list or a null top activity throws, and the
            // catch turns that into false.
            String currentClass = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            return (!TextUtils.isEmpty(currentClass) && (currentClass.equals(getPackageName())));
        } catch (Exception e) {
        }
        return false;
    }
}
