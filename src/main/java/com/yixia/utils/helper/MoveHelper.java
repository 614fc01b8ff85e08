/*
 * Holds static shared state and two saved flags that only ever turn on. Each setter writes true
 * under a fixed preference key, and each getter reads that key with a default of false. A flag
 * therefore reads false until its setter has run once, and later calls cannot turn it off.
 */
package com.yixia.utils.helper;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.recycler.itemdata.BaseItemData;

import java.util.HashMap;
import java.util.List;

public class MoveHelper {
    public static HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    public static HashMap<Integer, List<BaseItemData>> itemDataMap = new HashMap<Integer, List<BaseItemData>>();
    public static int itemCount;
    public static int lastPosition = 0;

    public static void setUserMoveRight() {
        AppPreferences.putBoolean("user_move_riget", true);
    }

    public static boolean isUserMoveRight() {
        return AppPreferences.getBoolean("user_move_riget", false);
    }

    public static void setUserMoveUpDown() {
        AppPreferences.putBoolean("user_move_updown", true);
    }

    public static boolean isUserMoveUpDown() {
        return AppPreferences.getBoolean("user_move_updown", false);
    }
}
