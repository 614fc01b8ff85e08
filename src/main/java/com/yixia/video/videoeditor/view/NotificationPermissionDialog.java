/*
 * Shows a title-less dialog with an OK and a close button, where OK opens the settings screen in a
 * container activity and both buttons dismiss the dialog. Every dismissal, including one by the
 * back key, runs the dismiss listener. That listener calls wake() on the task given to
 * setQueueCallback, so set the callback before the dialog can be dismissed.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bean.feed.base.RecommendFriendId;
import com.yixia.bridge.fragment.SettingRouter;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.R;

public class NotificationPermissionDialog extends Dialog implements View.OnClickListener {

    private TextView okButton, closeButton;
    private Context context;
    private AbstractTask queueCallback;
    /**
     * Calls wake() on the queued task when the dialog closes; with no callback set, dismissal does
     * nothing extra.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {
            if (queueCallback != null) {
                queueCallback.wake();
            }
        }
    };

    public NotificationPermissionDialog(Context context) {
        super(context);
        // Only taps outside are ignored, so the dialog still closes through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpuilibs_notification_permission_dialog);
        okButton = (TextView) findViewById(R.id.notification_permission_ok);
        closeButton = (TextView) findViewById(R.id.notification_permission_close);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The listener is attached here rather than in the constructor, so it only takes effect
        // once the dialog has been created by its first show.
        setOnDismissListener(dismissListener);
    }

    public void showCentered() {
        getWindow().setGravity(Gravity.CENTER);
        show();
        // The flag is set only on this path; showing the dialog with a plain show() leaves it
        // untouched.
        RecommendFriendId.isShowBindPhone = true;
    }

    public void setQueueCallback(AbstractTask callback) {
        queueCallback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notification_permission_ok) {
            try {
                // The router resolves the settings service and takes the class name of its
                // fragment, and the container activity is started with that name. Any exception on
                // this chain is printed rather than thrown.
                String fragmentName = new YxRouter().createRouterService(getContext(), SettingRouter.class).openSetting()
                        .getV4Fragment().getClass().getCanonicalName();
                Bundle bundle = new Bundle();
                BaseContainerActivity.start(getContext(), fragmentName, bundle);
                // The dialog's own context wraps the host in a theme, so the host is the one it was created with.
                if (context instanceof FragmentHost) {
                    ((FragmentHost) context).closeDrawer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismisses even when opening settings failed, so the queued task is still woken.
            dismiss();
        } else if (id == R.id.notification_permission_close) {
            dismiss();
        }
    }


}
