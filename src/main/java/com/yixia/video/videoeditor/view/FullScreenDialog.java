/*
 * Builds, shows and dismisses a dialog whose window is stretched over the whole screen.
 * DialogBuilder inflates a layout into a FullScreenDialog sized to the real display and registers
 * itself as the dismiss listener. show() and dismiss() can play an animation on the content view
 * first. Every dismissal reaches onDismiss, which runs the optional DismissCallback and then calls
 * wake() on the tip queue, if one was set. The queue is also woken when showing throws.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.ui.QueuedDialog;
import com.yixia.base.utils.DeviceUtils;

public class FullScreenDialog extends QueuedDialog{
    public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
    public void show() {
        // Attributes are read after super.show() and written back with setAttributes, so the shown
        // window is resized to MATCH_PARENT in both directions.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor view's padding lets the content reach the window edges rather than
        // sitting inside the theme background's insets.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * build() must run before show() or dismiss(). Until then dialog and contentView are null,
     * and the resulting exceptions are caught and ignored.
     */
    public static class DialogBuilder implements DialogInterface.OnDismissListener {
        private Animation showAnimation;
        private Animation hideAnimation;
        public FullScreenDialog dialog;
        private View contentView;
        private Context context;
        private int width;
        private int layoutRes;
        public DismissCallback dismissCallback;
        /**
         * Optional; woken from onDismiss and from show() when showing throws.
         */
        private AbstractTask tipQueue;

        public void setTipQueue(AbstractTask tipQueue) {
            this.tipQueue = tipQueue;
        }

        public DialogBuilder(Context context, int width, int layoutRes) {
            this.context = context;
            this.width = width;
            this.layoutRes = layoutRes;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public DialogBuilder build() {
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog = new FullScreenDialog(context, width);
                contentView = inflater.inflate(layoutRes, null);
                dialog.setCanceledOnTouchOutside(false);
                // When the real display size is known, the content gets exactly that pixel size;
                // if either dimension reads 0, both fall back to MATCH_PARENT.
                int parentWidth = DeviceUtils.getDisplayRealWidth(context);
                int parentheight = DeviceUtils.getDisplayRealHeight(context);
                if (parentWidth != 0 && parentheight != 0) {
                    dialog.addContentView(contentView,
                            new ViewGroup.LayoutParams(parentWidth, parentheight));
                } else {
                    dialog.addContentView(contentView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Routes every dismissal, animated or not, through onDismiss below.
                dialog.setOnDismissListener(this);
                // addContentView attached the view with the chosen params, so getLayoutParams()
                // returns them here; setContentView then installs that same view as the dialog's
                // content with those params.
                dialog.setContentView(contentView, contentView.getLayoutParams());
            } catch (Exception e) {
            }
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public void show() {
            try {
                if (showAnimation != null) {
                    contentView.startAnimation(showAnimation);
                }
                dialog.show();
            } catch (Exception e) {
                // Waking here covers the case where the dialog never appeared, since onDismiss
                // will then not run.
                if (tipQueue != null) {
                    tipQueue.wake();
                }
            }
        }

        public void setDismissCallback(DismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
        }

        public void dismiss() {
            try {
                if (hideAnimation != null) {
                    contentView.startAnimation(hideAnimation);
                    // With a hide animation the dialog is dismissed only from onAnimationEnd, so
                    // it stays on screen while the animation plays; the isShowing check skips a
                    // dialog that closed in the meantime.
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The callback always runs before the queue is woken.
            if (dismissCallback != null) {
                dismissCallback.onDismissed();
            }
            if (tipQueue != null) {
                tipQueue.wake();
            }
        }

        public interface DismissCallback {
            void onDismissed();
        }
    }

}
