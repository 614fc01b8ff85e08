package com.yixia.utils;

import android.view.View;
import android.widget.ImageView;

import com.yixia.mpcommon.R;

/**
 * The verified badge beside a user's avatar: shown when v is above 0, hidden otherwise.
 */
public class VerifiedIconUtils {

    public static void setVerifiedIcon(ImageView view, int v) {
        if (view == null) {
            return;
        }
        if (v > 0) {
            view.setImageResource(R.drawable.icon_verified_v);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
