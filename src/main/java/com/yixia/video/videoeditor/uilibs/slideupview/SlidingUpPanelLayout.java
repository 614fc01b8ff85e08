package com.yixia.video.videoeditor.uilibs.slideupview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 上滑面板: the last child is the panel, which slides up over the other children. It starts
 * collapsed (hidden below the bottom edge), and while collapsed it takes no touches, so they reach
 * the views under it. When touches are enabled the expanded panel can be dragged down to collapse
 * it.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * 面板展开、收起的回调
     */
    public interface PanelShowListener {
        void expandedCallBack();

        void collapsedCallBack();
    }

    private static final int ANIM_DURATION = 250;

    private PanelState panelState = PanelState.COLLAPSED;
    private PanelShowListener panelShowListener;
    private boolean touchEnabled = true;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null && isClosedState(panelState)) {
            panel.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null && (animator == null || !animator.isRunning()) && panelState != PanelState.DRAGGING) {
            panel.setTranslationY(isClosedState(panelState) ? panel.getHeight() : 0);
        }
    }

    private View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private static boolean isClosedState(PanelState state) {
        return state == PanelState.COLLAPSED || state == PanelState.HIDDEN;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelShowListener(PanelShowListener listener) {
        this.panelShowListener = listener;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * EXPANDED and ANCHORED show the whole panel, COLLAPSED and HIDDEN move it below the bottom
     * edge; DRAGGING can't be set from outside.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        if (state == panelState && (animator == null || !animator.isRunning())) {
            return;
        }
        View panel = getPanel();
        if (panel == null) {
            panelState = state;
            return;
        }
        float target = isClosedState(state) ? panel.getHeight() : 0;
        animatePanel(panel, target, state);
    }

    private void animatePanel(final View panel, float target, final PanelState endState) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        final boolean closing = isClosedState(endState);
        panel.setVisibility(VISIBLE);
        // Before the first layout the panel has no height yet; onLayout places it.
        if (panel.getHeight() == 0) {
            changeState(endState);
            if (closing) {
                panel.setVisibility(INVISIBLE);
            }
            return;
        }
        animator = ValueAnimator.ofFloat(panel.getTranslationY(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                panel.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closing) {
                    panel.setVisibility(INVISIBLE);
                }
                changeState(endState);
            }
        });
        animator.start();
    }

    private void changeState(PanelState state) {
        PanelState old = panelState;
        panelState = state;
        if (panelShowListener == null || old == state) {
            return;
        }
        if (state == PanelState.EXPANDED || state == PanelState.ANCHORED) {
            panelShowListener.expandedCallBack();
        } else if (isClosedState(state) && !isClosedState(old)) {
            panelShowListener.collapsedCallBack();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (!touchEnabled || panel == null || isClosedState(panelState)) {
            dragging = false;
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 向下拖动且触点下的列表已在顶部时接管
                if (dy > touchSlop && Math.abs(dy) > Math.abs(dx)
                        && !canScrollUpAt(panel, (int) (downX - panel.getLeft()),
                                (int) (downY - panel.getTop() - panel.getTranslationY()))) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (!dragging || panel == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, ev.getY() - downY);
                panelState = PanelState.DRAGGING;
                panel.setTranslationY(Math.min(offset, panel.getHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // 拖过三分之一高度收起, 否则回弹
                boolean collapse = panel.getTranslationY() > panel.getHeight() / 3f;
                animatePanel(panel, collapse ? panel.getHeight() : 0, collapse ? PanelState.COLLAPSED : PanelState.EXPANDED);
                return true;
            default:
                return true;
        }
    }

    /**
     * True when a view under (x, y) of the given view can still scroll up.
     */
    private boolean canScrollUpAt(View view, int x, int y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    if (canScrollUpAt(child, x - child.getLeft(), y - child.getTop())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
