/*
 * Draws a pill-shaped follow badge and plays a chained animation on it: the two end circles slide
 * together while the label fades, then a check mark is stroked in, then the whole view scales down
 * to nothing. The width, height and gap are read in a posted runnable after the first layout,
 * which also builds the shrink animator, so playShrinkAnimation needs that runnable to have run.
 * Each animator's update listener writes a shared field (gap, textFadeProgress, checkProgress) and
 * invalidates. onDraw reads those fields to paint the background, the text and, once showCheck is
 * set, the partial check path. reset cancels the chain and restores the starting state.
 */
package com.yixia.verhvideo.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.yixia.base.utils.ConvertToUtils;

public class FllowMarkView extends View {
    //长宽比
    private float aspectRatio = 1.73f;

    //文字大小
    private float textSize = ConvertToUtils.dp2Px(11);

    //文字内容
    private String followText = "关注";

    //文字的透明度
    private float textFadeProgress = 0.0f;

    //对勾的绘制进度
    private float checkProgress = 0.0f;

    //属性动画
    private ValueAnimator shrinkAnimator;

    private ValueAnimator checkAnimator;

    private ScaleAnimation scaleAnimation;

    //填充文字的画笔
    private Paint textPaint;
    //填充圆形背景的画笔
    private Paint bgPaint;
    //绘制对勾的画笔
    private Paint strokePaint;

    private Rect textBounds = new Rect();
    //中间矩形的宽度
    private float gap = 0.0f;
    private float centerX = 0.0f;
    private float viewHeight = 0.0f;

    private float viewWidth = 0.0f;
    //是否显示 勾
    private boolean showCheck = false;

    /**
     * Reused each frame as the output buffer for the visible part of the check.
     */
    private Path checkPath;
    /**
     * Measures the full check path built in initCheckPath; pathLength times checkProgress decides
     * how much of it is drawn.
     */
    private PathMeasure pathMeasure;
    private float pathLength;

    private int checkSize;

    public FllowMarkView(Context context) {
        this(context, null);
    }

    public FllowMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        // Width and height are only known after layout, so they are read in a posted runnable. gap
        // starts as width minus height, the distance between the two circle centres; 173 by 100
        // gives 73.
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                centerX = viewWidth / 2;
                viewHeight = getHeight();
                gap = viewWidth - viewHeight;
                initShrinkAnimator();
                invalidate();
            }
        });
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new Paint();
        bgPaint = new Paint();
        strokePaint = new Paint();
        bgPaint.setColor(Color.parseColor("#FFC200"));
        textPaint.setColor(Color.parseColor("#ffffff"));
        strokePaint.setColor(Color.parseColor("#ffffff"));

        bgPaint.setStyle(Paint.Style.FILL);
        textPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Given in pixels, while textSize is converted from dp.
        strokePaint.setStrokeWidth(7f);

        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        bgPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //根据比例计算合适的高度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec and mode; only the width size counts.
        int computedHeight = (int) (width / aspectRatio);
        setMeasuredDimension(width, computedHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
        }
        // Cancelling a running checkAnimator fires its end listener and so starts a new exit
        // scale; scaleAnimation is cancelled and cleared afterwards, so that step must come last.
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        clearAnimation();
    }

    /**
     * 收缩动画
     */
    private void initShrinkAnimator() {
        // Runs from 0 to 1 linearly over 400 ms. At progress p the gap is (width - height)·(1 -
        // p). With 173 by 100 it is 36.5 at p = 0.5 and 0 at the end, when both circles overlap
        // into one circle as wide as the view is high.
        shrinkAnimator = ValueAnimator.ofFloat(0, 1);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //该值从0~1缓慢过渡
                textFadeProgress = (float) animation.getAnimatedValue();
                //中间的矩形一边缩减。
                gap = (viewWidth - viewHeight) * (1 - textFadeProgress);
                invalidate();
            }
        });
        shrinkAnimator.setDuration(400);
        shrinkAnimator.setInterpolator(new LinearInterpolator());

        // Cancelling a ValueAnimator also delivers onAnimationEnd, so the canceled flag stops
        // reset or detach from going on to the check stage. The flag is cleared on each start.
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (canceled) {
                    return;
                }
                showCheck = true;
                initCheckAnimator();
                checkAnimator.start();
            }
        });
    }

    /**
     * Built again after each completed shrink, with a new path; checkProgress runs 0 to 1 over 300
     * ms, and the end starts the exit scale.
     */
    private void initCheckAnimator() {
        checkAnimator = ValueAnimator.ofFloat(0, 1);
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //该值从0~1缓慢过渡
                checkProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        checkAnimator.setDuration(300);
        checkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        checkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startExitAnimation();
            }
        });
        initCheckPath();
    }

    /**
     * 整体退出动画
     */
    public void startExitAnimation() {
        // Scales both axes from 1 to 0 about the view centre over 300 ms. fillAfter keeps the view
        // at zero size after the end until clearAnimation runs in reset or on detach.
        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        startAnimation(scaleAnimation);
    }

    private void initCheckPath() {
        checkPath = new Path();
        // The check is laid out in a square whose side is the view height, shifted right by (width
        // - side)/2 to centre it. With 173 by 100 the points are (61.5, 50), (81.5, 67) and
        // (116.5, 30).
        checkSize = (int) viewHeight;
        Path path = new Path();
        path.moveTo((float) (0.25 * checkSize) + (viewWidth - checkSize) / 2, (float) (0.5 * checkSize));
        path.lineTo((float) (0.45 * checkSize) + (viewWidth - checkSize) / 2, (float) (0.67 * checkSize));
        path.lineTo((float) (0.8 * checkSize) + (viewWidth - checkSize) / 2, (float) (0.3 * checkSize));

        pathMeasure = new PathMeasure();
        // Not closed, so the length covers only the two strokes.
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制2个圆、1个矩形组成的背景
        drawBackground(canvas);
        //绘制中间的文字
        drawText(canvas);
        if (showCheck) {
            drawCheck(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        // The circles sit gap apart around centerX, with a radius of half the height, and the
        // rectangle fills the space between their centres, so the three shapes form one pill. When
        // gap is 0 the rectangle has no width.
        float centerX1 = centerX - gap / 2;
        float centerY1 = viewHeight / 2;

        float centerX2 = centerX + gap / 2;
        float centerY2 = viewHeight / 2;

        //绘制左右2个圆
        canvas.drawCircle(centerX1, centerY1, viewHeight / 2, bgPaint);
        canvas.drawCircle(centerX2, centerY2, viewHeight / 2, bgPaint);

        //中间的矩形
        textBounds.left = (int) centerX1;
        textBounds.right = (int) centerX2;
        textBounds.top = 0;
        textBounds.bottom = (int) viewHeight;

        canvas.drawRect(textBounds, bgPaint);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        textPaint.setTextSize(textSize);
        float measureText = textPaint.measureText(followText);
        // Alpha falls from 255 to 0 as the shrink runs; at p = 0.5 it is 127.
        textPaint.setAlpha((int) (255 * (1 - textFadeProgress)));
        //文字垂直居中需要的偏移。
        float baseline = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
        float x = centerX - (measureText / 2);
        float y = (baseline + viewHeight / 2);//y轴
        canvas.drawText(followText, x, y, textPaint);
    }

    /**
     * 绘制✔️
     *
     * @param canvas
     */
    private void drawCheck(Canvas canvas) {
        if (checkPath != null) {
            // Cleared every frame and refilled with the first pathLength·checkProgress of the
            // check. getSegment starts with a moveTo, so the lineTo(0, 0) before it only adds a
            // zero-length line at the origin.
            checkPath.reset();
            checkPath.lineTo(0, 0);
            float stop = pathLength * checkProgress;
            pathMeasure.getSegment(0, stop, checkPath, true);
            canvas.drawPath(checkPath, strokePaint);
        }
    }

    /**
     * 从外部开启一次动画
     */
    public void playShrinkAnimation() {
        // shrinkAnimator is created by the posted sizing runnable, which must have run first.
        shrinkAnimator.start();
    }

    public void reset() {
        textFadeProgress = 0.0f;
        checkProgress = 0.0f;
        showCheck = false;
        // Puts the circles back at full distance, with the text fully opaque and no check.
        gap = viewWidth - viewHeight;
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
        }
        // A running checkAnimator calls startExitAnimation from its end listener when cancelled;
        // the following cancel and clearAnimation undo that new scale.
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        clearAnimation();
        invalidate();
    }
}
