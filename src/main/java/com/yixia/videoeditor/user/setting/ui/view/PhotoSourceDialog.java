package com.yixia.videoeditor.user.setting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yixia.mpuser.R;

/**
 * 选择头像来源的底部菜单：拍照（reset_capture）、相册（reset_abum）、取消。
 * 每次点击都交给 setOnButtonClickListener 设置的监听；选了拍照或相册后菜单自己关闭。
 */
public class PhotoSourceDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener buttonClickListener;

    public PhotoSourceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.mpuser_photo_source_dialog);
        findViewById(R.id.reset_capture).setOnClickListener(this);
        findViewById(R.id.reset_abum).setOnClickListener(this);
        findViewById(R.id.reset_cancel).setOnClickListener(this);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * 在窗口的 gravity 位置（如 Gravity.BOTTOM）以屏幕宽度显示
     */
    public void showAtGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_capture || id == R.id.reset_abum) {
            dismiss();
        }
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        } else {
            dismiss();
        }
    }
}
