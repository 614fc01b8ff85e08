package com.yixia.widget.load;

import android.view.View;

/**
 * 加载失败/空页面的提示视图: icon, title, subtitle and a clickable description line
 */
public interface LoadFailView {

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setDesc(String desc);

    void setIcon(int resId);

    void setDescOnClickListener(View.OnClickListener listener);

    void setShowIcon(boolean show);

    void setShowSubTitle(boolean show);

    void setShowDesc(boolean show);

    /**
     * 空页面样式: lighter and smaller text than the failure states
     */
    void setEmptyStyle(boolean emptyStyle);
}
