/*
 * Receives pager scroll and selection events, plus the list of title positions to draw against.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Supplies one PositionData per title, for the indicator to position itself.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
