package com.yixia.widget.concernview;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

/**
 * RelativeLayout that shows one child at a time, like ViewAnimator. Children overlap and keep
 * their relative layout rules.
 */
public class RelativeViewAnimator extends RelativeLayout {
    /**
     * Index of the visible child. Every setter wraps it into range.
     */
    int displayedChild = 0;

    /**
     * True until a child has been displayed.
     */
    boolean initialState = true;

    /**
     * The same Animation objects are reused for every switch. displayChild clears a stale in
     * animation by comparing identity.
     */
    Animation inAnimation;
    Animation outAnimation;

    /**
     * If true the animation will be triggered also for the first view added.
     */
    boolean animateFirstView = true;
    
    private boolean animationPending;
    
    public RelativeViewAnimator(Context context) {
        super(context);
        animationPending = false;
    }

    public RelativeViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationPending = false;
    }

    /**
     * Sets which child view will be displayed.
     * 
     * @param whichChild
     *            the index of the child view to display
     */
    public void setDisplayedChild(int whichChild) {
        // Out-of-range indices wrap. With 3 children, 3 becomes 0 and -1 becomes 2.
        this.displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            this.displayedChild = 0;
        } else if (whichChild < 0) {
            this.displayedChild = getChildCount() - 1;
        }
        // Focus is requested again after the switch because the focused child may have just been
        // hidden.
        boolean hasFocus = ((getFocusedChild() != null)) ? true : false;
        displayChild(this.displayedChild);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }
    
    /**
     * The boolean here gates animation for this call only. It is combined with the first-display
     * rule in displayChild.
     */
    public void setDisplayedChild(int whichChild, boolean animateFirstView, int toVisibility){
        this.displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            this.displayedChild = 0;
        } else if (whichChild < 0) {
            this.displayedChild = getChildCount() - 1;
        }
        boolean hasFocus = ((getFocusedChild() != null)) ? true : false;
        displayChild(this.displayedChild, animateFirstView, toVisibility);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Returns the index of the currently displayed child view.
     */
    public int getDisplayedChild() {
        return displayedChild;
    }

    /**
     * Shows newDisplayed and hides all others. Out animation runs only on children that were
     * visible. A hidden child still holding the in animation has it cleared, so it does not keep
     * running.
     */
    void displayChild(int newDisplayed, boolean animate) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (i == newDisplayed) {
            	if (animate && inAnimation != null) {
                    v.startAnimation(inAnimation);
            	}
                v.setVisibility(View.VISIBLE);
                initialState = false;
            } else {
                if (animate && outAnimation != null && v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(outAnimation);
                } else if (v.getAnimation() == inAnimation)
                    v.clearAnimation();
                v.setVisibility(View.GONE);
            }
        }
    }

    void displayChild(int newDisplayed) {
    	// Animates unless this is the first display and animateFirstView is false.
    	displayChild(newDisplayed, !initialState || animateFirstView);
    }
    
    void displayChild(int newDisplayed, boolean animate, int toVisibility) {
    	// Same first-display rule, and animate must also be true.
    	displayChild(newDisplayed, (!initialState || animateFirstView) && animate);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // addView(View) passes index -1, so appended children leave displayedChild alone.
        super.addView(child, index, params);
        // The first child starts visible and later ones start hidden, so only one shows before any
        // switch.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        // Inserting at or before the shown index shifts it to keep the same view shown. Showing 1
        // and inserting at 0 gives 2.
        if (index >= 0 && displayedChild >= index) {
            setDisplayedChild(displayedChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        // Resets to the first-display state, so the next switch again follows animateFirstView.
        super.removeAllViews();
        displayedChild = 0;
        initialState = true;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        int childCount = getChildCount();
        // Removing the last child restores the first-display state.
        if (childCount == 0) {
            displayedChild = 0;
            initialState = true;
        } else if (displayedChild >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (displayedChild == index) {
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so the index bookkeeping runs.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            initialState = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Returns the View corresponding to the currently displayed child.
     * 
     * @return The View currently displayed.
     * 
     * @see #getDisplayedChild()
     */
    public View getCurrentView() {
        // Null when there are no children.
        return getChildAt(displayedChild);
    }


    /**
     * Returns the current animation used to animate a View that enters the
     * screen.
     * 
     * @return An Animation or null if none is set.
     * 
     * @see #setInAnimation(android.view.animation.Animation)
     * @see #setInAnimation(android.content.Context, int)
     * @see #getOutAnimation()
     */
    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * Sets the animation used to animate a View that enters the screen.
     * 
     * @param inAnimation
     *            The Animation to use.
     * 
     * @see #getInAnimation()
     * @see #setInAnimation(android.content.Context, int)
     * @see #setOutAnimation(android.view.animation.Animation)
     */
    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    /**
     * Returns the current animation used to animate a View that exits the
     * screen.
     * 
     * @return An Animation or null if none is set.
     * 
     * @see #setOutAnimation(android.view.animation.Animation)
     * @see #setOutAnimation(android.content.Context, int)
     * @see #getInAnimation()
     */
    public Animation getOutAnimation() {
        return outAnimation;
    }

    /**
     * Sets the animation used to animate a View that exits the screen.
     * 
     * @param outAnimation
     *            The Animation to use.
     * 
     * @see #getOutAnimation()
     * @see #setOutAnimation(android.content.Context, int)
     * @see #setInAnimation(android.view.animation.Animation)
     */
    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    /**
     * Sets the animation used to animate a View that enters the screen.
     * 
     * @param context
     *            The application's environment.
     * @param resourceID
     *            The resource id of the animation.
     * 
     * @see #getInAnimation()
     * @see #setInAnimation(android.view.animation.Animation)
     * @see #setOutAnimation(android.content.Context, int)
     */
    public void setInAnimation(Context context, @AnimRes int resourceID) {
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    /**
     * Sets the animation used to animate a View that exits the screen.
     * 
     * @param context
     *            The application's environment.
     * @param resourceID
     *            The resource id of the animation.
     * 
     * @see #getOutAnimation()
     * @see #setOutAnimation(android.view.animation.Animation)
     * @see #setInAnimation(android.content.Context, int)
     */
    public void setOutAnimation(Context context, @AnimRes int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    /**
     * Indicates whether the current View should be animated the first time the
     * ViewAnimation is displayed.
     *
     * @return True if the first view should be animated, false otherwise.
     */
    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    /**
     * Indicates whether the current View should be animated the first time the
     * ViewAnimation is displayed. You can set this property to false to turn off
     * the animation the first time you display the ViewAnimation. The default
     * value is true.
     * 
     * @param animate
     *            True to animate the current View the first time it is
     *            displayed, false otherwise.
     */
    public void setAnimateFirstView(boolean animate) {
        animateFirstView = animate;
    }

    @Override
    public int getBaseline() {
        // The baseline follows the visible child, so baseline alignment matches what is on screen.
        return (getCurrentView() != null) ? getCurrentView().getBaseline() : super.getBaseline();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services treat this view as a ViewAnimator.
        return ViewAnimator.class.getName();
    }
}
