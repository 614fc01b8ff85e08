package com.yixia.video.videoeditor.view.horloadmore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.utils.ConvertToUtils;

/**
 * 横向拖动加载更多: holds one content view (a ViewPager in the layouts). When the content can't
 * scroll further to the right, a leftward drag pulls it aside and shows the footer at the right
 * edge; releasing past the footer's width starts loading until finishLoadMore() is called.
 */
public class HorizontalDragMoreView extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int FOOTER_WIDTH_DP = 50;
    private static final int ANIM_DURATION = 200;

    private LoadMoreFooter footer;
    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;
    private final int touchSlop;
    private final int footerWidth;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean loading;
    private float offset;
    private ValueAnimator animator;

    public HorizontalDragMoreView(Context context) {
        this(context, null);
    }

    public HorizontalDragMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDragMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerWidth = ConvertToUtils.dipToPX(context, FOOTER_WIDTH_DP);
    }

    public HorizontalDragMoreView setFooter(LoadMoreFooter footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer == null ? null : footer.createView(getContext());
        if (footerView != null) {
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            LayoutParams lp = new LayoutParams(footerWidth, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            addView(footerView, lp);
        }
        applyOffset(offset);
        return this;
    }

    public HorizontalDragMoreView setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    /**
     * 加载结束, 收回尾部
     */
    public void finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.onReset();
        }
        animateTo(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset(offset);
    }

    private void applyOffset(float value) {
        offset = value;
        View content = getContentView();
        if (content != null) {
            content.setTranslationX(-value);
        }
        if (footerView != null) {
            footerView.setTranslationX(footerWidth - value);
            footerView.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (footerView == null || loading) {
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
                View content = getContentView();
                // 手指向左, 内容已到最右端时接管
                if (-dx > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && content != null && !content.canScrollHorizontally(1)) {
                    dragging = true;
                    downX = ev.getX();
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
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float value = Math.max(0, (downX - ev.getX()) * DRAG_RATE);
                value = Math.min(value, footerWidth * 2);
                applyOffset(value);
                if (footer != null) {
                    footer.onPull(value, value >= footerWidth);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= footerWidth) {
                    loading = true;
                    if (footer != null) {
                        footer.onLoading();
                    }
                    animateTo(footerWidth);
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
