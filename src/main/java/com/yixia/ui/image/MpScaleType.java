package com.yixia.ui.image;

/**
 * 图片控件的扩展缩放方式
 */
public enum MpScaleType {
    /**
     * 宽度铺满, 顶部对齐
     */
    EXTRA_SCALETYPE_FIT_X_START
}
