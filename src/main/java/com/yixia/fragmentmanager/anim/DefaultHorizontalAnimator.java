package com.yixia.fragmentmanager.anim;

import com.yixia.fragmentmanager.R;

/**
 * 水平转场：新页面从右侧进入，返回时从右侧退出
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }
}
