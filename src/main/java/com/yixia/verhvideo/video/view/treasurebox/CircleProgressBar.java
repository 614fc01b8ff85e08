/*
 * A square ring view: a full circle in firstColor with an arc in secondColor laid over it, drawn
 * clockwise from the top for progress degrees. Colours and stroke width come from styled
 * attributes or from setters. setProgress(float) takes degrees directly, while setProgress(int,
 * boolean) with animation scales a value against maxValue into degrees and animates up to it with
 * an overshoot. The colour, width and progress setters all invalidate so the ring redraws.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.yixia.smallvideo.R;

public class CircleProgressBar extends View {
    private int firstColor;//第一个颜色
    private int secondColor;//第二个颜色
    private int circleWidth;//宽度

    private Paint strokePaint;//画园圈
    private Paint bgPaint;//画背景

    /**
     * Written only in drawRing, where it is copied from progress just before the arc is drawn.
     */
    private float currentAngle;

    /**
     * Divisor for the animated setProgress; a value of 0 leaves the animated target at 0.
     */
    private int maxValue = 1000;
    /**
     * Sweep angle in degrees; a sweep of 360 or more draws the whole ring, so the 1000 used
     * elsewhere shows a full circle.
     */
    private float progress = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only attributes set in XML are visited, so an absent attribute leaves its field at 0
        // rather than at the light-gray, blue or 6 dp fallback.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.circleProgressBar_firstColor) {
                firstColor = a.getColor(attr, Color.LTGRAY);
            } else if (attr == R.styleable.circleProgressBar_secondColor) {
                secondColor = a.getColor(attr, Color.BLUE);
            } else if (attr == R.styleable.circleProgressBar_circleWidth) {
                circleWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            }
        }
        a.recycle();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // The stroke width is read once here; later changes go through setCircleWidth.
        strokePaint.setStrokeWidth(circleWidth);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);

    }

    public void setMaxValue(int value) {
        maxValue = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is squared to the smaller measured side, so 300 by 200 becomes 200 by 200. The
        // spec modes are not consulted.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cXY = getWidth() / 2;
        // The radius is inset by half the stroke so the ring stays inside the view. A width of 200
        // and a stroke of 12 give centre 100 and radius 94, with the stroke spanning 88 to 100.
        drawRing(canvas, cXY, cXY - circleWidth / 2);
    }

    private void drawRing(Canvas canvas, int cXY, int radius) {
        // Both colours are set again on every draw, so the paint colour left by the setters has no
        // lasting effect; only the fields matter.
        strokePaint.setShader(null);
        strokePaint.setColor(firstColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cXY, cXY, radius, strokePaint);

        RectF oval = new RectF(cXY - radius, cXY - radius, cXY + radius, cXY + radius);

        strokePaint.setColor(secondColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        currentAngle = progress;
        // -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, currentAngle, false, strokePaint);
    }


    public void setCircleWidth(int circleWidth) {
        // The argument is taken in dp and converted to pixels.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        strokePaint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        strokePaint.setColor(this.firstColor);
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        strokePaint.setColor(this.secondColor);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress, boolean anim) {
        if (anim) {
            int pro = 0;
            if (maxValue != 0) {
                // Integer math: 250 of a maxValue of 1000 gives 250 * 360 / 1000 = 90 degrees,
                // which is then clamped to 0..1000. The ring animates from 0 to 90 over 1000 ms,
                // and the overshoot briefly passes the target before settling.
                pro = progress * 360 / maxValue;
            }
            if (pro < 0) {
                pro = 0;
            }
            if (pro > 1000) {
                pro = 1000;
            }
            ValueAnimator animator = ValueAnimator.ofInt(0, pro);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    CircleProgressBar.this.progress = (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(1000);
            animator.start();
        } else {
            // Without animation the value is used directly as degrees, with no maxValue scaling or
            // clamping.
            setProgress(progress);
        }
    }

}
