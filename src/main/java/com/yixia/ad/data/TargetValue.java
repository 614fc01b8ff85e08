package com.yixia.ad.data;

import java.io.Serializable;

/**
 * 广告跳转目标的值: topic id, user suid, url or media id depending on the target type
 */
public class TargetValue implements Serializable {
    public String dataStr;
}
