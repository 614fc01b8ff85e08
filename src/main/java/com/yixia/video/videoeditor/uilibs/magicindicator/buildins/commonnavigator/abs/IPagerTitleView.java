package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

/**
 * Callbacks that a title view receives as the pager moves between pages.
 */
public interface IPagerTitleView {
    /**
     * TitleView进入选中状态时调用
     */
    void onSelected(int index, int totalCount);

    /**
     * Called when this title stops being the selected one.
     */
    void onDeselected(int index, int totalCount);

    /**
     * @param index         总的下标
     * @param totalCount    总的个数
     * @param leavePercent  离开百分比
     * @param leftToRight   是否是从左到右
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param index         总的下标
     * @param totalCount    总的个数
     * @param enterPercent  进入百分比
     * @param leftToRight   是否是从左到右
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
