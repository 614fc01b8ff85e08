/*
 * Packs an offset and a flag bit, bit 30 (0x40000000), into one int. addOffset(0x40000000, 500)
 * gives 1073742324, from which getFlagBit returns 1073741824 and clearFlagBit returns 500.
 */
package com.yixia.base.watermark;

import android.support.annotation.IntRange;

/**
 * 位标识
 */

public class BitFlags {

    /**
     * 增加 偏移量
     *
     * @param offset 偏移量
     * @return 加上偏移量　0x40000000 = 1073741824
     */
    public static int addOffset(int currentFlag, @IntRange(from = 0, to = 1073741823) int offset) {
        return currentFlag + offset;
    }

    public static int getFlagBit(int flag) {
        return flag & 0x40000000;
    }

    public static int clearFlagBit(int flag) {
        // Only bit 30 is cleared; any other set bits stay.
        return flag & ~0x40000000;
    }

}
