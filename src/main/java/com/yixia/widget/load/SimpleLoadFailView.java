package com.yixia.widget.load;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * LoadFailView的默认实现: a centred column of icon, title, subtitle and description. A click on
 * the description (or the icon) goes to the listener.
 */
public class SimpleLoadFailView extends LinearLayout implements LoadFailView {
    private static final int TITLE_COLOR = 0xFF1C1C1C;
    private static final int EMPTY_TITLE_COLOR = 0xFF999999;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView descView;
    private boolean emptyStyle;

    public SimpleLoadFailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(TITLE_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(16);
        addView(titleView, titleParams);

        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextColor(0xFF999999);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.topMargin = dp(8);
        addView(subTitleView, subParams);

        descView = new TextView(context);
        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(0xFFFF5900);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(10);
        descView.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = dp(12);
        addView(descView, descParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    @Override
    public void setDesc(String desc) {
        descView.setText(desc);
    }

    @Override
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setDescOnClickListener(View.OnClickListener listener) {
        descView.setOnClickListener(listener);
        iconView.setOnClickListener(listener);
    }

    @Override
    public void setShowIcon(boolean show) {
        iconView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setShowSubTitle(boolean show) {
        subTitleView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setShowDesc(boolean show) {
        descView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setEmptyStyle(boolean emptyStyle) {
        this.emptyStyle = emptyStyle;
        titleView.setTextColor(emptyStyle ? EMPTY_TITLE_COLOR : TITLE_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, emptyStyle ? 14 : 16);
    }

    public boolean isEmptyStyle() {
        return emptyStyle;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
