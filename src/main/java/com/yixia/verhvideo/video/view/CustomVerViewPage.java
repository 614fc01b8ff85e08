package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.yixia.base.utils.Logger;
import com.yixia.video.videoeditor.view.VerticalViewPager;

import java.lang.reflect.Field;

/**
 * Vertical pager of the home feed. Besides vertical paging it tells a listener about every touch
 * that starts on it, and can page at a fixed scroll duration.
 */
public class CustomVerViewPage extends VerticalViewPager {

    private OnPageTouchListener pageTouchListener;

    public CustomVerViewPage(Context context) {
        super(context);
    }

    public CustomVerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomVerViewPageTouchListener(OnPageTouchListener listener) {
        this.pageTouchListener = listener;
    }

    /**
     * The listener hears the finger going down before the pager handles the touch, so it also
     * hears touches that end up in a child.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && pageTouchListener != null) {
            pageTouchListener.onPageTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every page change, swiped or set with animation, scrolls for duration ms.
     */
    public void setSmallDuration(int duration) {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FixedDurationScroller(getContext(),
                    (Interpolator) interpolatorField.get(null), duration));
        } catch (Exception e) {
            Logger.e("CustomVerViewPage", "setSmallDuration: " + e.toString());
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    public interface OnPageTouchListener {
        void onPageTouch();
    }
}
