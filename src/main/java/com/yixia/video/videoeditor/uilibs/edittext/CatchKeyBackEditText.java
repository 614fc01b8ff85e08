package com.yixia.video.videoeditor.uilibs.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 拦截返回键的输入框: the back key is caught before the soft keyboard takes it and handed to
 * the listener, so a dialog holding this field can close itself with one press.
 */
public class CatchKeyBackEditText extends EditText {

    private OnCancelDialogImp onCancelDialogImp;

    public interface OnCancelDialogImp {
        void onCancelDialog();
    }

    public CatchKeyBackEditText(Context context) {
        super(context);
    }

    public CatchKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchKeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCancelDialogImp(OnCancelDialogImp onCancelDialogImp) {
        this.onCancelDialogImp = onCancelDialogImp;
    }

    /**
     * Without a listener the key goes on as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onCancelDialogImp != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onCancelDialogImp.onCancelDialog();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
