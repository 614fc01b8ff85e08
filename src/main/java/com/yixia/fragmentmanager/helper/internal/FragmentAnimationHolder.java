/*
 * Loads and keeps the four view animations a fragment uses when it enters, exits, and is popped
 * back in or out, reading resource ids from a FragmentAnimator. The constructor stores the context
 * and then calls setAnimator, which reloads all four public fields at once; an id of 0 falls back
 * to the library's no_anim resource. createAnimation gives a blank animation, timed like exitAnim,
 * to a fragment that is the visible ViewPager page or sits under a parent being removed, and null
 * to any other fragment.
 */
package com.yixia.fragmentmanager.helper.internal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yixia.fragmentmanager.R;
import com.yixia.fragmentmanager.anim.FragmentAnimator;

/**
 * Fragment动画管理类
 *
 */
public final class FragmentAnimationHolder {

    public Animation enterAnim;
    public Animation exitAnim;
    public Animation popEnterAnim;
    public Animation popExitAnim;

    private Context context;
    private FragmentAnimator animator;
    // 空Animation
    private Animation noAnim;
    // 空Animation
    private Animation emptyAnim;

    public FragmentAnimationHolder(Context context, FragmentAnimator animator) {
        this.context = context;
        setAnimator(animator);
    }

    /**
     * Each load method overwrites its field, so calling this again swaps all four animations;
     * context must already be set, which is why the constructor assigns it first.
     */
    public void setAnimator(FragmentAnimator animator) {
        this.animator = animator;
        loadEnterAnimation();
        loadExitAnimation();
        loadPopEnterAnimation();
        loadPopExitAnimation();
    }

    /**
     * Loaded from no_anim on first use and reused after that.
     */
    public Animation getNoAnim() {
        if (noAnim == null) {
            noAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        }
        return noAnim;
    }

    /**
     * An anonymous Animation with no overrides, created once and cached, so it applies no
     * transformation.
     */
    public Animation getEmptyAnim() {
        if (emptyAnim == null) {
            emptyAnim = new Animation() {
            };
        }
        return emptyAnim;
    }

    @Nullable
    public Animation createAnimation(Fragment fragment) {
        Animation animation = null;

        // Either case gets an Animation that changes nothing but lasts as long as exitAnim, so the
        // fragment's views stay as they are for the length of the exit; any other fragment gets
        // null.
        if ((fragment.getTag() != null &&
                fragment.getTag().startsWith("android:switcher:") /* 当Fragment的标志为ViewPager生成 */
                && fragment.getUserVisibleHint() /* 该Fragment为ViewPager当前显示的Fragment */)
                || (fragment.getParentFragment() != null /* 当该Fragment存在父级Fragment */
                && fragment.getParentFragment().isRemoving() /* 该Fragment的父级正在被销毁 */
                && !fragment.isHidden() /* 该Fragment不处于hide状态 */)) {
            animation = new Animation() {
            };
            animation.setDuration(exitAnim.getDuration());
        }
        return animation;
    }

    private Animation loadEnterAnimation() {
        // An id of 0 means no resource was given, so no_anim is loaded instead; the three load
        // methods below apply the same fallback.
        if (animator.getEnter() == 0) {
            enterAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            enterAnim = AnimationUtils.loadAnimation(context, animator.getEnter());
        }
        return enterAnim;
    }

    private Animation loadExitAnimation() {
        if (animator.getExit() == 0) {
            exitAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            exitAnim = AnimationUtils.loadAnimation(context, animator.getExit());
        }
        return exitAnim;
    }

    private Animation loadPopEnterAnimation() {
        if (animator.getPopEnter() == 0) {
            popEnterAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            popEnterAnim = AnimationUtils.loadAnimation(context, animator.getPopEnter());
        }
        return popEnterAnim;
    }

    private Animation loadPopExitAnimation() {
        if (animator.getPopExit() == 0) {
            popExitAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            popExitAnim = AnimationUtils.loadAnimation(context, animator.getPopExit());
        }
        return popExitAnim;
    }
}
