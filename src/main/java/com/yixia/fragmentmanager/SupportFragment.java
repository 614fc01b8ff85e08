package com.yixia.fragmentmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.yixia.fragmentmanager.anim.DefaultHorizontalAnimator;
import com.yixia.fragmentmanager.anim.FragmentAnimator;
import com.yixia.fragmentmanager.helper.internal.FragmentAnimationHolder;

/**
 * 支持返回键分发、可见性回调和转场动画的Fragment
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    /**
     * 宿主Activity，onAttach时赋值
     */
    protected FragmentActivity activity;

    private FragmentAnimationHolder animationHolder;
    private boolean supportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * 转场动画，子类可重写
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0 || getContext() == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (animationHolder == null) {
            animationHolder = new FragmentAnimationHolder(getContext(), onCreateFragmentAnimator());
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? animationHolder.enterAnim : animationHolder.exitAnim;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? animationHolder.popEnterAnim : animationHolder.popExitAnim;
        } else if (!enter) {
            return animationHolder.createAnimation(this);
        }
        return null;
    }

    /**
     * 返回键事件，返回true表示已处理
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * 出栈；回退栈只剩当前页面时关闭宿主Activity
     */
    public void pop() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else if (getActivity() != null) {
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * 作为根页面时，结果交给宿主Activity返回
     */
    public void setFragmentResult(int resultCode, Bundle data) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtras(data);
            }
            getActivity().setResult(resultCode, intent);
        }
    }

    /**
     * 对用户可见时回调
     */
    public void onSupportVisible() {
    }

    /**
     * 对用户不可见时回调
     */
    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchSupportVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isVisibleToUser && !isHidden());
        }
    }

    private void dispatchSupportVisible(boolean visible) {
        if (supportVisible == visible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }
}
