/*
 * Shows dialogs one at a time across all instances, using a static wait queue and a static showing
 * flag. Calling show() while any queued dialog is on screen adds this one to the queue once;
 * otherwise it shows at once. When the shown dialog is dismissed, the next queued dialog is shown
 * and the caller's own dismiss listener is then called.
 */
package com.yixia.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class QueuedDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static Queue<QueuedDialog> queue = new LinkedBlockingDeque<>();
    private static boolean showing = false;
    private DialogInterface.OnDismissListener dismissListener;

    protected boolean canQueue() {
        return true;
    }

    public QueuedDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Registers itself as the real dismiss listener; any listener set later is kept aside and
        // called from onDismiss.
        setOnDismissListener(this);
    }

    /**
     * Only this dialog itself reaches the framework listener, so a caller's listener cannot
     * replace the queue's dismiss handling.
     */
    @Override public void setOnDismissListener(OnDismissListener listener) {
        if (listener == this) {
            super.setOnDismissListener(listener);
        } else {
            dismissListener = listener;
        }
    }

    private void showDirectly() {
        super.show();
    }

    @Override public void show() {
        if (showing) {
            if (!queue.contains(this)) {
                queue.offer(this);
            }
        } else {
            showing = true;
            showDirectly();
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {
        // The showing flag is cleared only when the queue is empty. A polled dialog is shown only
        // if canQueue() allows it and it is not already on screen.
        QueuedDialog d = queue.poll();
        if (d == null) {
            showing = false;
        }
        if (d != null && d.canQueue() && !d.isShowing()) {
            d.showDirectly();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

}
