/*
 * Shows no UI of its own and only requests the runtime permissions passed in its permissions extra
 * by MiPushMessageReceiver. onCreate finishes at once unless a permission is missing, in which
 * case it requests the whole list. The result callback re-registers Xiaomi push with the
 * PushClient app id and key if any permission was granted, then finishes.
 */
package com.lanveto.push.mipush;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PermissionActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int PERMISSION_REQUEST = 1980;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = getIntent();
                String[] permissions = intent.getStringArrayExtra("permissions");

                // If the second entry is WRITE_EXTERNAL_STORAGE it is moved to the front, e.g. [A,
                // WRITE_EXTERNAL_STORAGE] becomes [WRITE_EXTERNAL_STORAGE, A]; only position 1 is
                // checked.
                if (permissions != null && permissions.length >= 2) {
                    if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[1])) {
                        String temp = permissions[1];
                        permissions[1] = permissions[0];
                        permissions[0] = temp;
                    }
                }

                // One missing permission is enough to request the whole array, granted ones
                // included. The return keeps the activity open for the result. A null array throws
                // here and is caught.
                for (String permission : permissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, PERMISSION_REQUEST);
                        return;
                    }
                }
            } catch (Throwable t) {
                // After a failure, execution also continues to the finish call below.
                this.finish();
            }
        }
        // Nothing left to request (all granted, or below 6.0): the activity has no UI, so it closes.
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            boolean granted = false;
            // granted becomes true if any one result is granted, not all. An empty result array,
            // as when the request is interrupted, leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                if (L.isDebug()) {
                    L.w("MiPush", "Permissions granted:");
                }
                //init mipush again
                try {
                    // The application context is used so registration doesn't hold on to this
                    // short-lived activity.
                    MiPushClient.registerPush(getApplicationContext(), PushClient.shared().miAppID, PushClient.shared().miAppKey);
                } catch (Throwable throwable) {
                    if (L.isDebug()) {
                        L.e("MiPush", "retry init mipush err:" + throwable.toString());
                    }
                }
            }
            // Finishes whether or not anything was granted; results with another request code
            // leave the activity open.
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (L.isDebug()) {
            L.e("MiPush", "mipush PermissionActivity onDestroy ");
        }
    }
}
