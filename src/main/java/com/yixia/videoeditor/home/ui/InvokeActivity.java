/*
 * Receives a launch URI, checks its query parameters and passes the request on. When this activity
 * is alone on the activity stack, the request goes to SplashActivity as intent extras; otherwise
 * it goes straight to a PushMessageHandler. onCreate runs handleInvokeUri, which uses isUriInvalid
 * and isInvalidParams for the checks and isOnlyActivity to choose the route, and the activity
 * finishes itself shortly after in every case.
 */
package com.yixia.videoeditor.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.utils.push.PushMessageHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class InvokeActivity extends BaseActivity {

    private PushMessageHandler invokeDispatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from parsing or dispatch is printed and swallowed, so a bad URI cannot
        // stop the finish step below.
        try {
            handleInvokeUri();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Finishing is posted 50 ms later from finally, so it runs after success and after a
            // caught failure alike.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.finishAfterTransition(InvokeActivity.this);
                }
            }, 50);
        }

    }

    private void handleInvokeUri() {
        Uri uri = getIntent().getData();
        if (!isUriInvalid()) {
            String type = uri.getQueryParameter("type");
            String data = uri.getQueryParameter("data");
            // isUriInvalid has already rejected a type that does not parse as an int, so this
            // parse does not throw for that reason.
            int typeInt = Integer.parseInt(type);

            if (isOnlyActivity()) {
                // 保存typeInt，传递给SplashActivity
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("type", typeInt);
                intent.putExtra("data", data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Other activities are already open, so the request is dispatched at once with no
                // delay instead of going through the splash screen.
                invokeDispatcher = new PushMessageHandler(this);
                invokeDispatcher.setDelayMillis(0);
                invokeDispatcher.dispatchType(typeInt, data);
            }

        } else {
            // Without a valid URI, a cold start still opens the splash screen, with no extras;
            // otherwise nothing starts and the activity just finishes.
            if (isOnlyActivity()) {
                startActivity(new Intent(this, SplashActivity.class));
            }
        }
    }

    private boolean isUriInvalid() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return true;
        }

        String t = uri.getQueryParameter("type");
        String a = uri.getQueryParameter("action");
        String w = uri.getQueryParameter("dimension");
        boolean paramsInvalid = isInvalidParams(t, a, w);

        return paramsInvalid;
    }

    /**
     * All three checks feed one flag with no early return, so any single failure makes the result
     * true.
     */
    public boolean isInvalidParams(String t, String a, String w) {
        boolean invalid = false;
        try {
            Integer.parseInt(t);
        } catch (Exception e) {
            invalid = true;
        }

        // a不能为空
        if (TextUtils.isEmpty(a)) {
            invalid = true;
        }

        // 大小调用时，校验大小参数
        if (!TextUtils.isEmpty(w)) {
            try {
                String[] wArray = w.split(",");
                // Both halves must parse: "720,1280" passes, but "720" fails because wArray[1] is
                // out of bounds and the catch marks it invalid; an empty dimension skips this
                // check.
                Integer.parseInt(wArray[0]);
                Integer.parseInt(wArray[1]);
            } catch (Exception e) {
                invalid = true;
            }
        }

        return invalid;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Activity栈中只有InvokeActivity时返回true
     */
    private boolean isOnlyActivity() {
        boolean isOnly = false;
        List<WeakReference<Activity>> stack = ActivityStackManager.getInstance().getActivityStack();
        if (CollectionUtils.isNotEmpty(stack)) {
            if (stack.size() == 1) {
                Activity activity = stack.get(0).get();
                // A cleared weak reference makes the method return false.
                if (activity != null) {
                    String componentName = activity.getComponentName().getClassName();
                    isOnly = componentName.contains("InvokeActivity");
                }
            }
        }
        return isOnly;
    }
}
