package com.yixia.fragmentmanager.anim;

/**
 * Fragment转场动画参数，四个值都是anim资源id，0表示不使用动画
 */
public class FragmentAnimator {
    private int enter;
    private int exit;
    private int popEnter;
    private int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
