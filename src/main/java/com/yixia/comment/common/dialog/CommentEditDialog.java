/*
 * Shows a bottom-anchored dialog for typing a comment. showComposer or showEditor inflates the
 * layout and wires the views, and showAndFocus or showWithMentions then shows the dialog and
 * schedules the soft keyboard. Pressing send checks login through the optional checker, then
 * network access and trimmed length. It then clears the field and passes the text and any stored
 * mention ids to the CommentEditListener. A text watcher caps input at maxLength characters and
 * restyles the send button by whether text is present. Dismissal clears text, hint and mentions
 * and hides the keyboard. A setup method must run before showing, because editView is null until
 * then and the keyboard helpers dereference it.
 */
package com.yixia.comment.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.edittext.CatchKeyBackEditText;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.toast.ToastUtils;

public class CommentEditDialog extends Dialog {

    /**
     * onSend gets the trimmed text and the array from showWithMentions, which is null if none was
     * set or after a dismissal reset. onShown fires right after show() in showAndFocus, and
     * onDismissed right after super.dismiss() in dismiss.
     */
    public interface CommentEditListener {

        void onSend(String comment, String[] users);

        void onShown();

        void onDismissed();
    }

    private Context context;

    private TextView sendView;
    private MpImageView avatarView;
    private CatchKeyBackEditText editView;
    /**
     * The character cap that afterTextChanged enforces. It is separate from the 400 limit in the
     * send handler, which uses StringUtils.getStringLength's own measure.
     */
    private int maxLength = 100;
    private String[] mentionUsers;
    private CommentEditListener listener;
    /**
     * beforeTextChanged sets this to the start offset of the last insertion, and afterTextChanged
     * replaces a 0 with the current text length.
     */
    private int inputStart;
    /**
     * Optional. When it is null, the send handler skips the login gate.
     */
    private InstallChecker loginChecker;


    public CommentEditDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each call inflates a fresh view tree and replaces the content view and all listeners.
     */
    public void showComposer() {
        final View view = LayoutInflater.from(context).inflate(R.layout.feed_dialog_edit_comment, null);
        setupView(view);
    }

    /**
     * Inflates the same layout as showComposer, so the two entry points currently build identical
     * dialogs.
     */
    public void showEditor() {
        final View view = LayoutInflater.from(context).inflate(R.layout.feed_dialog_edit_comment, null);
        setupView(view);
    }

    private void setupView(View view) {
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // getLayoutParams is read after setContentView has attached the view. Its width is set to
        // the full screen width in pixels so the bottom sheet spans edge to edge.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        sendView = view.findViewById(R.id.tv_send);
        avatarView = view.findViewById(R.id.iv_send_comment_user);
        editView = view.findViewById(R.id.edit_comment);
        // In onDismiss, isShowing is already false, so the dismiss call below returns without
        // repeating the listener callbacks. The keyboard hide therefore gets posted twice in
        // total, once here and once in dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetState();
                hideKeyboard();
                CommentEditDialog.this.dismiss();
            }
        });
        editView.addTextChangedListener(textWatcher);
        // The custom edit text reports back-key presses through this callback, and the callback
        // closes the dialog.
        editView.setOnCancelDialogImp(new CatchKeyBackEditText.OnCancelDialogImp() {
            @Override
            public void onCancelDialog() {
                CommentEditDialog.this.dismiss();
            }
        });
        // Runs on every layout pass of the content view. It only logs the edit field's height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float y = editView.getHeight();
                Log.e("onGlobalLayout", "y==" + y);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkLogin returns false, the send is dropped and the typed text is kept.
                if(loginChecker != null && !loginChecker.checkLogin(getContext())) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showLongToast(context.getString(R.string.no_net_message));
                    return;
                }

                if (editView == null) {
                    return;
                }
                // Text is trimmed before it is measured, so input made only of spaces gives length
                // 0 and shows the empty-content toast.
                String content = editView.getText().toString().trim();

                int lengthLen = StringUtils.getStringLength(content);

                if (lengthLen == 0) {
                    ToastUtils.showLongToast(context.getString(R.string.mpcommon_title));
                    return;
                }

                // For example, content that StringUtils measures at 401 is rejected with the
                // too-long toast, and the dialog stays open.
                if (lengthLen > 400) {
                    ToastUtils.showLongToast(context.getString(R.string.mpcommon_message_too_long));
                    return;
                }

                // The field is cleared before the callback runs. With no listener set, the text is
                // still erased but the dialog does not close.
                editView.setText("");
                if (listener != null) {
                    listener.onSend( content, mentionUsers);
                    CommentEditDialog.this.dismiss();
                }
            }
        });

        // The avatar loads only for a logged-in session with a current user. A null avatar becomes
        // "", which is parsed into an empty Uri, and the image is requested at 30dp square.
        if(UserSession.getInstance().isLogin()) {
            final POUser current = UserSession.getInstance().getCurrentUser();
            if (current != null) {
                String mIcon = current.getAvatar();
                if (mIcon == null) {
                    mIcon = "";
                }
                PhotoUtils.setImage(avatarView, Uri.parse(mIcon),
                        DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
            }
        }

    }


    public void setListener(CommentEditListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while the dialog is already showing, so onShown cannot fire twice for one
     * display. Focus is requested before show(), and the keyboard is scheduled after it.
     */
    public void showAndFocus() {
        if (!isShowing()) {
            if (editView != null) {
                editView.requestFocus();
                editView.setFocusable(true);
                editView.setFocusableInTouchMode(true);
            }
            show();
            if (listener != null) {
                listener.onShown();
            }
            showKeyboard();
        }
    }

    /**
     * The mentions stay stored until resetState clears them on dismissal.
     */
    public void showWithMentions(String[] mentions) {
        this.mentionUsers = mentions;
        showAndFocus();
    }


    /**
     * Posted by hideKeyboard to run 150 ms later on the edit view. It does nothing if context is
     * null.
     */
    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(CommentEditDialog.this.getEditText().getWindowToken(), 0);
            }
        }
    };

    /**
     * Posted by showKeyboard with the same 150 ms delay. It asks the input method to show for the
     * edit view.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(CommentEditDialog.this.getEditText(), 0);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // after > 0 means characters are being inserted. Pure deletions leave inputStart
            // unchanged.
            if (after > 0) {
                inputStart = start;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Truncation example: pasting to 130 characters deletes offsets 100 to 130, which
            // leaves the first 100. The delete fires the watcher again, and that pass sees length
            // 100 and stops trimming.
            if (s.length() > maxLength) {
                if (editView != null) {
                    s.delete(maxLength, s.length());
                }
            }

            if (inputStart == 0) {
                inputStart = s.length();
            }

            // The send button looks active whenever any text is present. Length limits are checked
            // only when send is pressed.
            if (s.length() > 0) {
                sendView.setTextColor(getContext().getResources().getColor(R.color.white));
                sendView.setBackground(getContext().getResources().getDrawable(R.drawable.stroke_ffc200_radius_14));
            } else {
                sendView.setTextColor(getContext().getResources().getColor(R.color.color_bdbdbd));
                sendView.setBackground(getContext().getResources().getDrawable(R.drawable.stroke_f0f0f0_radius_14));
            }

        }
    };


    /**
     * Clearing the text here fires the watcher, which turns the send button back to the grey
     * style.
     */
    private void resetState() {
        setHintText(context.getResources().getString(R.string.common_hide));
        editView.setText("");
        mentionUsers = null;
    }

    /**
     * The isShowing guard makes repeat calls harmless. Focus is cleared before the window closes,
     * onDismissed is fired, and then the keyboard hide is posted.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            editView.clearFocus();
            super.dismiss();
            if (listener != null) {
                listener.onDismissed();
            }
            hideKeyboard();
        }
    }

    public EditText getEditText() {
        return editView;
    }

    public void setHintText(final String text) {
        if (editView != null) {
            editView.setHint(text);
        }
    }

    /**
     * Assumes editView exists, which means a setup method has already run.
     */
    public void showKeyboard() {
        getEditText().postDelayed(showKeyboardTask, 150);
    }

    public void hideKeyboard() {
        getEditText().postDelayed(hideKeyboardTask, 150);
    }

    public void setLoginChecker(InstallChecker loginChecker) {
        this.loginChecker = loginChecker;
    }
}
