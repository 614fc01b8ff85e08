/*
 * Receives the item and index that BarrageRegistry dispatch passes to listeners.
 */
package com.yixia.f.lifecycle;

import com.yixia.recycler.itemdata.BaseItemData;

public interface BarrageItemListener {
    void onBarrageItem(BaseItemData bean, int index);
}
