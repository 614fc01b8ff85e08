/*
 * Gives fragments a shared title bar: once the view exists, it finds the left, right, right-text
 * and title views, puts a sized back icon on the left view and makes a left click call pop().
 * Subclasses must call super.onViewCreated first, because these fields are null until then.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;

public class BaseTitleFragment extends BaseFragment  {

    /**
     * item：头部
     */
    public TextView titleLeftView;
    public ImageView titleRightView;
    public TextView titleRightTextView;
    public TextView titleTextView;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLeftView = (TextView) view.findViewById(R.id.titleLeft);
        titleRightView = (ImageView) view.findViewById(R.id.titleRight);
        titleRightTextView = (TextView) view.findViewById(R.id.titleRightTextView);
        Drawable drawable = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
        // setCompoundDrawables draws a drawable only within its own bounds, so bounds are set to
        // the minimum size first; unbounded, the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleLeftView.setCompoundDrawables(drawable, null, null, null);
        titleTextView = (TextView) view.findViewById(R.id.titleText);

        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    /**
     * Works only after onViewCreated has run, since titleTextView is null before that.
     */
    public void setTitle(int titleResId) {
        titleTextView.setText(titleResId);
    }

}
