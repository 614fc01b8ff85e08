/*
 * Extends a pager title with the pixel bounds of its visible content.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft(); // 获取该title显示的内容部分
    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
