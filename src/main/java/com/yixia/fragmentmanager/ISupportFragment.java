package com.yixia.fragmentmanager;

/**
 * 由SupportActivity管理的Fragment
 */
public interface ISupportFragment {

    /**
     * 返回键事件，返回true表示已处理，宿主Activity不再处理
     */
    boolean onBackPressedSupport();
}
