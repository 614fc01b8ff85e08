// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, shrunk names), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh layout in its plainest form: a FrameLayout holding one content view. Pulling
 * down at the top past a threshold refreshes, pulling up at the bottom past it loads more (each
 * when enabled); the content is moved with the finger and held at the threshold until
 * {@link #g()} (refresh finished) or {@link #h()} (load more finished).
 */
public class SmartRefreshLayout extends FrameLayout implements j {
    private static final float DRAG_RATE = 0.5f;
    private static final int THRESHOLD_DP = 60;
    private static final int RESET_DURATION = 250;

    private int touchSlop;
    private int threshold;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private c listener;
    private RefreshState state = RefreshState.None;

    private float lastDownY;
    private boolean dragging;
    /** 1 while pulling down (refresh), -1 while pulling up (load more) */
    private int direction;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the listener that receives refresh, load-more and state changes.
     */
    public void a(c listener) {
        this.listener = listener;
    }

    /**
     * Enables pulling up at the bottom to load more.
     */
    public void b(boolean enabled) {
        enableLoadMore = enabled;
    }

    /**
     * Enables pulling down at the top to refresh.
     */
    public void c(boolean enabled) {
        enableRefresh = enabled;
    }

    /**
     * Called once with false (SmallVideoCommentDialog); its callers give it no meaning that this
     * plain layout has, so it changes nothing here.
     */
    public void e(boolean enabled) {
    }

    /**
     * Refresh finished: moves the content back.
     */
    public void g() {
        if (state == RefreshState.Refreshing) {
            reset();
        }
    }

    /**
     * Load more finished: moves the content back.
     */
    public void h() {
        if (state == RefreshState.Loading) {
            reset();
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canStartDrag(float dy) {
        View content = getContent();
        if (content == null || state != RefreshState.None) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            direction = 1;
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            direction = -1;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getY() - lastDownY)) {
                    dragging = true;
                    lastDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragging = false;
                return state == RefreshState.None && (enableRefresh || enableLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (canStartDrag(ev.getY() - lastDownY)) {
                        dragging = true;
                        lastDownY = ev.getY();
                    }
                    return true;
                }
                float dy = (ev.getY() - lastDownY) * DRAG_RATE;
                moveContent(direction > 0 ? Math.max(0, dy) : Math.min(0, dy));
                if (direction > 0) {
                    setState(offset >= threshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    setState(-offset >= threshold ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            moveContent(threshold);
            setState(RefreshState.Refreshing);
            if (listener != null) {
                listener.b(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            moveContent(-threshold);
            setState(RefreshState.Loading);
            if (listener != null) {
                listener.a(this);
            }
        } else {
            reset();
        }
    }

    private void reset() {
        offset = 0;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(RESET_DURATION).start();
        }
        setState(RefreshState.None);
    }

    private void moveContent(float newOffset) {
        offset = newOffset;
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (listener != null) {
            listener.a(this, oldState, newState);
        }
    }
}
