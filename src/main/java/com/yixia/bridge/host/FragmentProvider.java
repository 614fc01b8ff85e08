package com.yixia.bridge.host;

import com.yixia.fragmentmanager.ManagedFragment;

/**
 * 提供一个fragment,用于fragment管理
 */
public interface FragmentProvider {

    /**
     * 创建的fragment类型
     */
    Class<? extends ManagedFragment> getFragmentClass();

    /**
     * 创建实例
     */
    ManagedFragment createFragment();
}
