/*
 * Shows a non-cancellable dialog with two buttons for a push message. When the user picks the
 * watch button, the push type and data go to a PushMessageHandler built on the hosting Activity,
 * which does the routing. Each call dismisses the dialog this instance showed before, so at most
 * one is open per helper. The ViewListener receives close or watch clicks, and also show and hide
 * events. showTask can replay a message from the instance fields.
 */
package com.yixia.utils.push;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.bridge.host.ActivityHandlerProvider;
import com.yixia.bridge.host.ListenerHolder;
import com.yixia.widget.dialog.TipDialog;

public class PushDialogHelper implements ListenerHolder {
    static final String TAG = PushDialogHelper.class.getSimpleName();
    private int msgType;
    private String dataId;
    private String taskId;
    private String message;
    private ViewListener listener;
    private Object[] args;
    private Context context;
    private TipDialog dialog;
    /**
     * Bound to the main looper, so anything posted here, such as showTask, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Reads the instance fields rather than arguments. It shows nothing unless context is an
     * Activity that is not finishing.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                showPushMessage(context, msgType, dataId, taskId, message, listener, args);
            }
        }
    };

    /**
     * The context must be an Activity. Any other type makes the setOwnerActivity cast throw, the
     * catch below absorbs it, and the dialog is never shown.
     */
    public void showPushMessage(
            final Context context,
            final int msgType,
            final String dataId,
            String taskId,
            String message,
            final ViewListener listener,
            final Object... args
    ) {
        if (context != null) {
            try {
                // Replaces any earlier dialog from this helper, so calling this again does not
                // stack dialogs.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new TipDialog.Builder(context)
                        .setTitle(message).setLeftButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.onCloseClick();
                            }
                        }).setRightButton("收看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.onWatchClick();
                                // Routing happens only when the context can supply an
                                // ActivityHandlerProvider. Otherwise only the listener is told
                                // about the watch click.
                                if (context instanceof ActivityHandlerProvider) {
                                    PushMessageHandler pushHandler = new PushMessageHandler((ActivityHandlerProvider) context);
                                    // A single String argument must contain a comma and split into
                                    // exactly two parts before anything is dispatched. For
                                    // example, "12,34" dispatches, while "12" or "1,2,3"
                                    // dispatches nothing. With no arguments, or any other kind of
                                    // arguments, the push is dispatched directly.
                                    if (args.length == 1 && args[0] instanceof String) {
                                        String id = (String) args[0];
                                        // 两个以逗号分隔的数字
                                        if (!TextUtils.isEmpty(id) && id.contains(",")) {
                                            String[] arr = id.split(",");
                                            if (arr.length == 2) {
                                                try {
                                                    int eventId = Integer.parseInt(arr[0]);
                                                    int taskId = Integer.parseInt(arr[1]);
                                                    // A successful parse and a failed parse, in the
                                                    // catch, both lead to the same dispatch of msgType
                                                    // and dataId.
                                                    pushHandler.dispatchType(msgType, dataId);
                                                } catch (Exception e) {
                                                    pushHandler.dispatchType(msgType, dataId);
                                                }
                                            }
                                        }
                                    } else {
                                        pushHandler.dispatchType(msgType, dataId);
                                    }
                                }
                            }
                        }).create();
                // Because the dialog can't be cancelled by back or by a touch outside, the two
                // buttons are the only way to close it.
                dialog.setCancelable(false);
                dialog.setOwnerActivity((Activity) context);
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                    // The dismiss listener is attached only after show(). Both button handlers
                    // dismiss the dialog, so onHideView follows onCloseClick or onWatchClick.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onHideView();
                            }
                        }
                    });
                    if (listener != null) {
                        listener.onShowView();
                    }
                }
                Log.e(TAG, "showPushMessage: " + message +
                        "，on Act = " + context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
