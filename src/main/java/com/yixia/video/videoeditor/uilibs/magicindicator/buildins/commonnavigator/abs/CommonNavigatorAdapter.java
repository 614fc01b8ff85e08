package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * CommonNavigator适配器，通过它轻松切换不同的指示器样式
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
