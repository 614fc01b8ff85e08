/*
 * Holds one process-wide flag, false by default, for whether the treasure chest may show.
 */
package com.yixia.utils.update;

import com.yixia.bean.DontObs;

public class TreasureChestStatusBean implements DontObs {
    //宝箱是否可以显示
    public static boolean treasureChestStatus = false;
}
