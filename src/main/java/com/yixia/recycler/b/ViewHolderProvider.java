package com.yixia.recycler.b;

/**
 * 由Adapter交给每个ViewHolder的外部依赖（见BaseItemAdapter.setHolderAgent）
 */
public interface ViewHolderProvider {
}
