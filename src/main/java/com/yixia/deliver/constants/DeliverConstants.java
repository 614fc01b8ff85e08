package com.yixia.deliver.constants;

/**
 * 统计用的常量
 */
public class DeliverConstants {

    /**
     * 播放统计里的视频类型
     */
    public static class VideoType {
        /**
         * 播放器按池子视图（横竖屏互换测量）显示；默认类型为 0
         */
        public static final int POOL_VIEW = 1;
    }
}
