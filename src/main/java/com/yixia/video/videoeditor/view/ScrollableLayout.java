/*
 * Lets a vertical LinearLayout scroll its first child, the header, out of view before its content
 * takes over vertical drags and flings. onMeasure makes the layout taller than its viewport by
 * maxY, and all scrolling passes through scrollTo, which clamps scrollY to minY..maxY and notifies
 * the listeners. dispatchTouchEvent decides per gesture whether the drag is vertical, scrolls this
 * layout by each finger step and on release starts a Scroller fling; computeScroll advances it and
 * hands what remains of an upward fling to the ScrollChecker once maxY is reached. Every touch
 * event is still forwarded to the children.
 */
package com.yixia.video.videoeditor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {

    public int headerHeight; // 头部高度
    private int minY = 0; // 最小滑动距离

    /**
     * Upper clamp for scrollY; taken from setMaxY, or else from the first child's measured height
     * on each measure pass.
     */
    private int maxY;// 最大滑动距离
    public boolean maxYSet = false; // 最大滑动距离是否设置
    private int contentHeight;

    private View contentView;// 内容界面
    private ViewPager viewPager;

    private ScrollChecker helper;// 滚动辅助类

    /**
     * The clamped scrollY, written only in scrollTo; isScrolledToMax compares it with maxY.
     */
    private int currentY;// 当前y坐标
    private int touchSlop;// 被认为是滚动的   最小滚动距离

    private float touchDownY;// 手指点击的y轴值
    private float touchDownX;// 手指点击的x轴值
    private float lastTouchY; // 手指最后点击的y坐标

    private boolean directionUndecided; // 方向不明确

    private boolean isVerticalDrag;// 是否上下拖动

    private boolean moveHandled;

    /**
     * True when the down event fell within the first child, once the current scroll offset is
     * added.
     */
    private boolean atTop;

    /**
     * Like atTop, but the first child's area is extended downward by clickHeadExpand pixels.
     */
    private boolean headExpanded;


    private int clickHeadExpand; // 头部点击区域的扩展值

    private Scroller scroller;

    /**
     * Scroller position at the previous computeScroll, so a downward fling applies only the step
     * since then.
     */
    private int lastScrollY;

    private ScrollDirection scrollDirection;// 滑动方向   枚举
    enum ScrollDirection {
        UP, DOWN;
    }


    private int minFlingVelocity;

    private int maxFlingVelocity;

    private VelocityTracker velocityTracker;

    private OnScrollListener scrollListener;// 滚动监听

    private OnMoveTopListener moveTopListener;// 移动
    /**
     * 设置最大滑动距离和头部的高度
     *
     * @param headerHeight int
     * @param maxY      int
     */
    public void setMaxY(int maxY, int headerHeight) {

        maxYSet = true;
        this.maxY = maxY;
        this.headerHeight = headerHeight;
    }

    /**
     * 给View设置滚动监听事件
     *
     * @param listener
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     *  设置上移监听
     *
     * @param listener
     */
    public void setOnMoveTopListener(OnMoveTopListener listener) {
        this.moveTopListener = listener;
    }

    /**
     * 滚动监听
     *
     */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    /**
     * 是否滚动到最大值的监听
     *
     */
    public interface OnMoveTopListener {
        void onTopChanged(boolean isOnTop);
    }


    /**
     * 构造方法
     * @param context Context
     */
    public ScrollableLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造方法
     * @param context  Context
     * @param attrs AttributeSet
     */
    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle style
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr style
     * @param defStyleRes style
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 滚动工具类
     *
     */
    public ScrollChecker getHelper() {
        return helper;
    }


    /**
     * 对一些常量进行初始化
     * @param context Context
     */
    private void init(Context context) {
        helper = new ScrollChecker();
        this.scroller = new Scroller(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    /**
     * Exact equality works because scrollTo clamps any larger value to maxY before storing
     * currentY.
     */
    public boolean isScrolledToMax() {
        return currentY == maxY;
    }


    /**
     * 设置点击扩展
     * @param clickHeadExpand int
     */
    public void setClickHeadExpand(int clickHeadExpand) {
        this.clickHeadExpand = clickHeadExpand;
    }



    /**
     * 获取 Y轴最大滚动值
     * @return int
     */
    public int getMaxY() {
        return maxY;
    }

    /**
     * Returns true, so this layout keeps getting the gesture, except for the ACTION_UP case below
     * where super's result for the cancelled event is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // 相对按下位置的滑动距离
        int absDeltaX = (int) Math.abs(x - touchDownX);
        int absDeltaY = (int) Math.abs(y - touchDownY);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveHandled = false;
                directionUndecided = true;
                isVerticalDrag = true;  // 上下拖动
                touchDownX = x;
                touchDownY = y;
                lastTouchY = y;

                // Adding getScrollY() puts the touch in content coordinates: with scrollY 150, a
                // touch at y 200 is compared as 350 against the first child's height.
                updateAtTop((int) touchDownY, contentHeight, getScrollY());
                updateHeadExpanded((int) touchDownY, contentHeight, getScrollY());
                resetVelocityTracker();
                // 速度追踪器
                velocityTracker.addMovement(event);

                // 通过 true 来中断 scroller 的滚动
                this.scroller.forceFinished(true);

                break;
                // 手指抬起时 根据速度判断是否需要惯性滚动
            case MotionEvent.ACTION_UP:

                // 上下拖动 并且 Y轴位移超过 touchSlop 长度
                if (isVerticalDrag && absDeltaY * 2 > absDeltaX && absDeltaY > touchSlop) {

                    // 设置速度追踪器的计算 单位
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    // 获取 Y轴方向的 速度 单位
                    float velocityY = -velocityTracker.getYVelocity();


                    boolean flingFinished = false;// 标识无需滚动

                    // 根据速度轴判断方向
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        scrollDirection = velocityY > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
                        // 向上且已滚动到最大值 或者 向下且已滚动到最顶上 时不再滚动
                        if ((scrollDirection == ScrollDirection.UP && isScrolledToMax())
                                || (!isScrolledToMax() && getScrollY() == 0 && scrollDirection == ScrollDirection.DOWN)) {
                            flingFinished = true;
                        } else {// 若没有滚动到底部
                            // Fling bounds are left open because scrollTo does the clamping;
                            // lastScrollY starts at the current scrollY so the first downward step
                            // in computeScroll is measured from here.
                            scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();// 计算位置
                            lastScrollY = getScrollY();
                            invalidate();
                        }
                    }

                    // Reached when a fling started or the speed was under the fling threshold, and
                    // the touch began on the header or the header is not fully hidden; the
                    // children get ACTION_CANCEL instead of ACTION_UP, so the drag does not end as
                    // a click.
                    if (!flingFinished && (atTop || !isScrolledToMax())) {

                        // 获取事件
                        int action = event.getAction();

                        // 以 ACTION_CANCEL 分发给子 View
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dis = super.dispatchTouchEvent(event);

                        // The original action is restored because the caller still holds this
                        // event object.
                        event.setAction(action);

                        return dis;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (!moveHandled) {
                    ensureVelocityTracker();
                    velocityTracker.addMovement(event);
                    // 对手指的位置值 进行滑动判断
                    float dy = lastTouchY - y;
                    if (directionUndecided) {
                        // 首先第一个判断是 x滑动大于可认为是 滑动 并且 是x转动 大于y的两倍
                        if (absDeltaX > touchSlop && absDeltaX >= absDeltaY * 2) {

                            directionUndecided = false;
                            isVerticalDrag = false;

                        } else if (absDeltaY > touchSlop && absDeltaY * 2 > absDeltaX) {// 然后不满足前面一个判断 再判断Y 的情况

                            directionUndecided = false;
                            isVerticalDrag = true;
                        }
                    }

                    if (isVerticalDrag) {// 根据onTouch events 中的判断 如果是 上下拖动那么程序走下面的执行
                        if (absDeltaY > touchSlop && absDeltaY * 2 >= absDeltaX) {// 往Y 滚动值大于可认为滚动 并且Y轴值的两倍不小于X轴值

                            // Once the header is fully hidden, drags move this layout only if the
                            // ScrollChecker reports its content at the top or the touch began in
                            // the extended header area.
                            if (!isScrolledToMax() || helper.isScrolledToTop() || headExpanded) {
                                // 禁止父View拦截事件
                                if (viewPager != null) {
                                    // Called on the ViewPager, this stops it and its parents from
                                    // intercepting the gesture as a page swipe while this layout
                                    // scrolls.
                                    viewPager.requestDisallowInterceptTouchEvent(true);
                                }

                                // dy is the step since the last move, positive when the finger
                                // goes up; adding .5 rounds positive steps, so 3.6 becomes 4.
                                scrollBy(0, (int) (dy + .5));
                            }

                        }
                    }

                    lastTouchY = y;
                }

                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * @param dx int
     * @param duration int
     * @return int
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getVelocity(int dx, int duration) {
        if (scroller == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                (int) scroller.getCurrVelocity() : dx / duration;
    }

    @Override
    public void computeScroll() {
        // 判断Scroller是否仍在滚动:
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (scrollDirection == ScrollDirection.UP) {// 如果"向上滚动"--view向上移动

                if (isScrolledToMax()) {
                    // When an upward fling reaches maxY, its remaining distance and time, with its
                    // current speed, go to the ScrollChecker to continue in the content, and this
                    // layout's scroller stops.
                    int dy = scroller.getFinalY() - currY;
                    int duration = getRemainingTime(scroller.getDuration(), scroller.timePassed());

                    int velocity = getVelocity(dy, duration);


                    // 速度 Y位移 时间
                    helper.fling(velocity, dy, duration);

                    scroller.forceFinished(true);

                    return;
                } else {
                    scrollTo(0, currY);
                }
            } else {// 如果"向下滚动"--view向下移动

                // A downward fling moves this layout only when the content is at its top or the
                // touch began in the extended header; it applies the change since lastScrollY and
                // stops once scrollY is clamped to minY.
                if (helper.isScrolledToTop() || headExpanded) {

                    int deltaY = currY - lastScrollY;

                    int newY = deltaY + getScrollY();

                    scrollTo(0, newY);

                    if (currentY <= minY) {
                        // 中止滚动
                        scroller.forceFinished(true);
                        return;
                    }
                }

                invalidate();
            }

            lastScrollY = currY;
        }
    }




    @Override
    public void scrollBy(int x, int y) {
        // Clamps before scrolling: with scrollY 100, y 50 and maxY 120 the step is cut to 20 and
        // isOnTop is true. super.scrollBy goes through the overridden scrollTo, which clamps again
        // and notifies, so moveTopListener hears each step twice.
        int newScrollY = getScrollY() + y;
        boolean isOnTop = false;

        if (newScrollY >= maxY) {
            newScrollY = maxY;
            isOnTop = true;
        } else if (newScrollY <= minY) {
            newScrollY = minY;
        }

        int dy = newScrollY - getScrollY();
        if (moveTopListener != null) {
            moveTopListener.onTopChanged(isOnTop);
        }

        super.scrollBy(x, dy);

    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including those from scrollBy and computeScroll, passes here, so currentY
        // and the scroll listener see the clamped value.
        boolean isOnTop = false;
        if (y >= maxY) {
            y = maxY;
            isOnTop = true;
        } else if (y <= minY) {
            y = minY;
        }

        if (moveTopListener != null) {
            moveTopListener.onTopChanged(isOnTop);
        }
        currentY = y;

        if (scrollListener != null) {
            scrollListener.onScroll(currentY, maxY);
        }

        super.scrollTo(x, y);

    }

    /**
     * 获取速度追踪
     */
    private void resetVelocityTracker() {
        // Cleared on each ACTION_DOWN so the fling speed reflects only the current gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * 速度追踪
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after recycling so the next gesture obtains a fresh tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 判断按下位置是否在头部范围内
     * @param touchDownY  int
     * @param contentHeight int
     * @param scrollY int
     */
    private void updateAtTop(int touchDownY, int contentHeight, int scrollY)
    {
        this.atTop = (touchDownY + scrollY) <= contentHeight;
    }

    private void updateHeadExpanded(int touchDownY, int contentHeight, int scrollY) {
        if (clickHeadExpand <= 0) {
            this.headExpanded = false;
        }

        // With touch y 200, scrollY 150, first-child height 300 and clickHeadExpand 100, 350 <=
        // 400 gives true, while atTop would be false.
        this.headExpanded = (touchDownY + scrollY) <= (contentHeight + this.clickHeadExpand);

    }

    private int getRemainingTime(int duration, int timePassed) {
        return duration - timePassed;
    }


    /**
     * 对视图的大小 和 margin 高度进行处理。
     * <p>
     * 设置过 setMaxY 时 给contentView 设置 高度为 headerHeight。
     * 否则将 maxY 设置成 内容部分经 onMeasure的高度值
     * 设置整个view 的大小 高度 为 最大滚动值加上view在自己xml 中layout的实际高度
     *
     * @param widthMeasureSpec  int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is measured alone first, with its height forced to headerHeight after
        // setMaxY; the layout then gets the given height plus maxY, so a 1920 px viewport with
        // maxY 600 becomes 2520 px and scrolling by maxY leaves the rest filling the viewport.
        contentView = getChildAt(0);
        if(maxYSet) {
            contentView.getLayoutParams().height = headerHeight;
        }
        measureChildWithMargins(contentView, widthMeasureSpec, 0, 0, 0);
        if(!maxYSet)
            maxY = contentView.getMeasuredHeight();
        contentHeight = contentView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }


    /**
     *  看 contentView是否可点击，如果 不可点击修改为可点击，当然自己也可以加到xml文件中
     *  然后 在子View中查找 ViewPager
     */
    @Override
    protected void onFinishInflate() {
        // The first child is made clickable, and the last ViewPager among the direct children is
        // kept for the drag handling in dispatchTouchEvent.
        contentView = getChildAt(0);
        if (contentView != null && !contentView.isClickable()) {
            contentView.setClickable(true);
        }

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof ViewPager) {
                viewPager = (ViewPager) child;
            }
        }

        super.onFinishInflate();
    }

}
