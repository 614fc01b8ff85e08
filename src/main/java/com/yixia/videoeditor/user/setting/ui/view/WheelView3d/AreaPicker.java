package com.yixia.videoeditor.user.setting.ui.view.WheelView3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yixia.mpuser.R;

/**
 * 地区选择：列出省级地区，选中的名称写进传入的 TextView。
 */
public class AreaPicker {

    private static AreaPicker instance;

    public static AreaPicker getInstance() {
        if (instance == null) {
            instance = new AreaPicker();
        }
        return instance;
    }

    public void show(Activity activity, final TextView target) {
        if (activity == null || activity.isFinishing() || target == null) {
            return;
        }
        final String[] areas = activity.getResources().getStringArray(R.array.mpuser_area_list);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.userinfo_location)
                .setItems(areas, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(areas[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
