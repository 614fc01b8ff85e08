package com.yixia.bridge.host;

import com.yixia.fragmentmanager.SupportFragment;

/**
 * 提供一个fragment,用于fragment管理
 */
public interface FragmentProvider {

    /**
     * 创建的fragment类型
     */
    Class<? extends SupportFragment> getFragmentClass();

    /**
     * 创建实例
     */
    SupportFragment createFragment();
}
