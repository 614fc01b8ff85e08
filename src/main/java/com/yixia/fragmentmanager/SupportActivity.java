package com.yixia.fragmentmanager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * 承载ISupportFragment的Activity：根Fragment的加载与查找，返回键先交给当前可见的Fragment处理
 */
public class SupportActivity extends FragmentActivity {

    /**
     * 按类名(tag)查找已添加的Fragment，没有时返回null
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        if (fragmentClass == null) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }

    /**
     * 把根Fragment放入容器，以类名为tag并作为回退栈的第一条记录；已添加过的不再重复添加
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        if (fragment.isAdded()) {
            return;
        }
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // 最上层可见的Fragment优先处理返回键
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isResumed()
                    && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                if (((ISupportFragment) fragment).onBackPressedSupport()) {
                    return;
                }
                break;
            }
        }
        onBackPressedSupport();
    }

    /**
     * 没有Fragment处理返回键时调用：回退栈多于一条时出栈，否则关闭页面
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
