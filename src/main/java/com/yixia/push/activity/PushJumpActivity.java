/*
 * Acts as a pass-through screen for push notifications. onCreate records start type 4 and a launch
 * timestamp, then builds the home intent through the router. It copies the push extras onto that
 * intent, starts it and finishes itself.
 */
package com.yixia.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.BaseApp;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.AppTimes;

public class PushJumpActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeliverStatistics.getInstance().setStartType(4);
        AppTimes.timestamp = System.currentTimeMillis();
        Intent intent = new YxRouter().createRouterService(BaseApp.getInstance(), HomeRouter.class)
                .pushHome()
                .getIntent();
        // When an extra is missing, defaults apply: umeng and isServerPush become true, type
        // becomes -1, and the string extras are null.
        intent.putExtra("umeng", getIntent().getBooleanExtra("umeng", true));
        intent.putExtra("type", getIntent().getIntExtra("type", -1));
        intent.putExtra("msgId", getIntent().getStringExtra("msgId"));
        intent.putExtra("taskid", getIntent().getStringExtra("taskid"));
        intent.putExtra("data", getIntent().getStringExtra("data"));
        intent.putExtra("isServerPush", getIntent().getBooleanExtra("isServerPush", true));
        intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
        intent.putExtra("passtype", getIntent().getStringExtra("passtype"));
        startActivity(intent);
        // Finishing right after starting the home screen means back navigation does not return to
        // this activity.
        finish();
    }
}
