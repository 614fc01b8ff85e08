package com.yixia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.R;

/**
 * 单按钮提示对话框: a message and one confirm button, on the tip dialog's layout
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener gets BUTTON_POSITIVE and must dismiss the dialog itself.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context, R.style.DialogViewUnoutside);
            View layout = LayoutInflater.from(context).inflate(R.layout.mpuilibs_tip_dialog, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(message);
            TextView positiveButton = (TextView) layout.findViewById(R.id.dialog_left_buton);
            layout.findViewById(R.id.dialog_right_buton).setVisibility(View.GONE);
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
