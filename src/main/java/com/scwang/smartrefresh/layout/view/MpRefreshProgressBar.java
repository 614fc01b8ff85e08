/*
 * Draws a circular progress ring. A full circle is drawn in the ring color, then an arc in the
 * progress color sweeps clockwise from the rightmost point by 360 times the progress. init reads
 * the colors, stroke width and style from XML attributes. setProgress posts the redraw, so it can
 * be called from any thread. Style 0 strokes the arc, style 1 fills a wedge, and any other value
 * draws only the base circle. The color and width setters only store values, so a change shows at
 * the next redraw.
 */
package com.scwang.smartrefresh.layout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.R;

public class MpRefreshProgressBar extends View {

    // 绘制用的画笔
    private Paint mPaint;
    // 完成进度的环的颜色
    private int mRoundProgressColor;
    // 中间进度百分比的字符串的颜色
    private int mTextColor;
    // 中间进度百分比的字符串的字体
    private float mTextSize;

    // 圆环的宽度
    private float mRoundWidth;
    // 当前进度
    private float mProgress;
    // 圆环的颜色
    private int mRoundColor;
    // 圆环的样式
    private int mStyle;


    public MpRefreshProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MpRefreshProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MpRefreshProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mPaint = new Paint();

        // With the one-argument constructor there are no attrs, so colors, width and style keep
        // Java's default of 0 instead of the XML fallbacks below.
        if (attrs != null) {
            TypedArray a = context
                    .obtainStyledAttributes(attrs, R.styleable.MpRefreshProgressBar);

            //获取自定义属性和默认值
            mRoundColor = a.getColor(R.styleable.MpRefreshProgressBar_roundColor, Color.RED);
            mRoundProgressColor = a.getColor(R.styleable.MpRefreshProgressBar_roundProgressColor, Color.GREEN);
            // Falls back to 15 pixels; getDimension returns pixels already converted from the XML
            // unit.
            mRoundWidth = a.getDimension(R.styleable.MpRefreshProgressBar_roundWidth, 15);
            mStyle = a.getInt(R.styleable.MpRefreshProgressBar_style, 0);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both center coordinates come from the width alone, so the ring assumes a square view.
        // Half the stroke is subtracted so the stroke stays inside the view. Example: width 100
        // and stroke 15 give centre 50 and radius (int) 42.5 = 42.
        int centre = getWidth()/2; //获取圆心的x坐标
        int radius = (int) (centre - mRoundWidth/2); //圆环的半径

        //画圆圈
        mPaint.setColor(mRoundColor); //设置画圆圈的画笔颜色
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth); //设置画圆圈的画笔宽度
        mPaint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, mPaint);

        //画进度条
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        // Progress is taken as a fraction of a full turn; 0.25 sweeps 90 degrees.
        switch (mStyle)
        {
            case 0:
                mPaint.setStyle(Paint.Style.STROKE);
                //根据进度画圆弧
                canvas.drawArc(oval, 0, 360 * mProgress, false, mPaint);

                break;
            case 1:
                // With useCenter true the arc is closed to the center, giving a filled wedge; at
                // zero progress nothing is drawn.
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                //根据进度画圆弧
                if (mProgress != 0) {
                    canvas.drawArc(oval, 0, 360 * mProgress, true, mPaint);
                }
                break;
            default:
                break;
        }
    }

    //获取当前进度
    public synchronized float getProgress() {
        return mProgress;
    }

    //设置当前进度
    public synchronized void setProgress(float progress) {
        // postInvalidate queues the redraw on the UI thread. No clamping happens here;
        // MpRefreshView limits the value to 0 through 1 before calling.
        this.mProgress = progress;
        postInvalidate();
    }

    //获取圆环的颜色
    public int getCricleColor() {
        return mRoundColor;
    }

    //设置圆环的颜色
    public void setCricleColor(int cricleColor) {
        // Stores only; the ring changes at the next redraw.
        this.mRoundColor = cricleColor;
    }

    //获取圆环进度条的颜色
    public int getCricleProgressColor() {
        return mRoundProgressColor;
    }

    //设置圆环进度条的颜色
    public void setCricleProgressColor(int cricleProgressColor) {
        this.mRoundProgressColor = cricleProgressColor;
    }

    //获取中间进度百分比的字符串的颜色
    public int getTextColor() {
        return mTextColor;
    }

    //设置中间进度百分比的字符串的颜色
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    //获取中间进度百分比的字符串的字体
    public float getTextSize() {
        return mTextSize;
    }

    //设置中间进度百分比的字符串的字体
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    //获取圆环的宽度
    public float getRoundWidth() {
        return mRoundWidth;
    }

    //设置圆环的宽度
    public void setRoundWidth(float roundWidth) {
        this.mRoundWidth = roundWidth;
    }
}
