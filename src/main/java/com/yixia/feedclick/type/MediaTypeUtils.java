package com.yixia.feedclick.type;

import com.yixia.base.utils.StringUtils;

/**
 * 
 * @ClassName: MediaTypeUtils
 * @Description: 视频类工具类
 */
public class MediaTypeUtils {

    /**
     * 是否是视频
     * 
     * @param type
     * @return 1 是视频, 0 不是视频
     */
    public static int isVideoType(String type) {
        // Returns 1 only for exactly "video"; null, empty, "image" and any other value all give 0.
        int res = 0;

        // 如果是空
        if (StringUtils.isEmpty(type)) {
            return res;
        }

        // 先判断是否不为图片;直接使用equal类型比较可能因为数据为null而出现问题
        if (!"image".equals(type) && "video".equals(type)) {
            res = 1;
        }
        return res;
    }
}
