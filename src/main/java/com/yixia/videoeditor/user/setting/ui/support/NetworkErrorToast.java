/*
 * Shows a short toast whose view is inflated from the network-error layout using the application
 * context, so no Activity is needed.
 */
package com.yixia.videoeditor.user.setting.ui.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.yixia.base.BaseApp;
import com.yixia.mpuser.R;

public class NetworkErrorToast {

    public static void show() {
        Toast t = new Toast(BaseApp.getApp());
        View v = LayoutInflater.from(BaseApp.getApp())
                .inflate(R.layout.mpuser_networkerror_layout, null);
        t.setView(v);
        t.setDuration(Toast.LENGTH_SHORT);
        t.show();
    }
}
