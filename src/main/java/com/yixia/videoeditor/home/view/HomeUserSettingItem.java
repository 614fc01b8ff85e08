/*
 * Composite drawer row that inflates mphome_drawer_item into itself and looks up an icon, a title,
 * a spot view, a task icon and an income text. Each constructor runs initViews, so the setters can
 * use these views right after construction.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.mp_home.R;

public class HomeUserSettingItem extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private TextView incomeText;
    private View spotView;
    private ImageView taskIcon;


    public HomeUserSettingItem(Context context) {
        super(context);
        initViews();
    }

    public HomeUserSettingItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public HomeUserSettingItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.mphome_drawer_item, this);
        icon = (ImageView) findViewById(R.id.mphome_drawer_item_icon);
        title = (TextView) findViewById(R.id.mphome_drawer_item_title);
        spotView = findViewById(R.id.home_drawer_item_spot);
        taskIcon = (ImageView) findViewById(R.id.home_drawer_item_task);
        incomeText = (TextView) findViewById(R.id.home_drawer_item_income);
    }


    public void setSpotViewShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden spot takes no layout space.
        spotView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setData(String titleRes, @DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
    }

    public void setData(@StringRes int titleRes, @DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
    }

    public void setIncome(int income) {
        incomeText.setVisibility(income > 0 ? VISIBLE : GONE);
        // A positive income such as 30 shows "已赚取30金币" and hides the task icon. Zero or a negative
        // value hides the text and shows the task icon, though the text is still set.
        incomeText.setText(String.format("已赚取%s金币", income));
        taskIcon.setVisibility(income > 0 ? GONE : VISIBLE);
    }
}
