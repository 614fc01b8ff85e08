/*
 * Shows a full-width action sheet at the bottom of the screen with resend, delete and cancel
 * options for a comment. onCreate inflates the layout and routes the three buttons to onClick.
 * onClick dismisses the sheet first, then calls the matching CommentMenuListener method for resend
 * or delete when a listener is set. Cancel only dismisses.
 */
package com.yixia.comment.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.mpcomments.R;

public class CommentMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView resendView;
    private TextView deleteView;
    private TextView cancelView;

    public CommentMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Optional. When it is null, the resend and delete buttons just close the sheet.
     */
    private CommentMenuListener menuListener;

    public void setMenuListener(CommentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_resend_comment_menu_dialog);
        fitWidth();
        setCanceledOnTouchOutside(true);
        resendView = findViewById(R.id.tv_resend_comment);
        deleteView = findViewById(R.id.tv_delete_comment);
        cancelView = findViewById(R.id.tv_cancel);
        resendView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        // The sheet is dismissed before the callback runs, so a listener that opens another dialog
        // does not stack it under this one.
        if (vId == R.id.tv_resend_comment) {
            if (isShowing()) {
                dismiss();
            }
            if(menuListener != null) {
                menuListener.onResend();
            }
        } else if (vId == R.id.tv_delete_comment) {
            if (isShowing()) {
                dismiss();
            }
            if(menuListener != null) {
                menuListener.onDelete();
            }
        } else if (vId == R.id.tv_cancel) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public void fitWidth() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
    }

    @Override
    public void show() {
        // Gravity is set on every show, before the window appears.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    public interface CommentMenuListener {

        void onResend();

        void onDelete();
    }
}
