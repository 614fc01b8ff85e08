package com.yixia.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 从原位置平滑放大到全屏的图片: startTransform() grows the image from the on-screen rectangle
 * given by setOriginalInfo to its fit-centre place in this view while the black background fades
 * in, then reports the mode to the listener.
 */
public class SmoothImageView extends ImageView {
    /**
     * 放大进入
     */
    public static final int STATE_TRANSFORM_IN = 1;
    /**
     * 缩小退出
     */
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final int DURATION = 300;

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;

    private int transformState;
    private boolean transforming;
    private float fraction;
    private OnTransformListener onTransformListener;
    private final RectF drawRect = new RectF();

    public interface OnTransformListener {
        void onTransformComplete(int mode);
    }

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size and screen position of the thumbnail the image grows from.
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        onTransformListener = listener;
    }

    public void startTransform() {
        transform(STATE_TRANSFORM_IN);
    }

    private void transform(final int state) {
        transformState = state;
        transforming = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 进入结束后按普通ImageView绘制
                if (state == STATE_TRANSFORM_IN) {
                    transforming = false;
                }
                invalidate();
                if (onTransformListener != null) {
                    onTransformListener.onTransformComplete(state);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!transforming || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            if (!transforming) {
                canvas.drawColor(Color.BLACK);
            }
            super.onDraw(canvas);
            return;
        }
        float progress = transformState == STATE_TRANSFORM_IN ? fraction : 1f - fraction;
        canvas.drawColor(Color.argb((int) (255 * progress), 0, 0, 0));

        // 起点: 缩略图在本View中的位置
        int[] location = new int[2];
        getLocationOnScreen(location);
        float startLeft = originalLocationX - location[0];
        float startTop = originalLocationY - location[1];
        float startRight = startLeft + originalWidth;
        float startBottom = startTop + originalHeight;

        // 终点: 居中完整显示
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        float endWidth = dw * scale;
        float endHeight = dh * scale;
        float endLeft = (getWidth() - endWidth) / 2;
        float endTop = (getHeight() - endHeight) / 2;

        drawRect.set(startLeft + (endLeft - startLeft) * progress,
                startTop + (endTop - startTop) * progress,
                startRight + (endLeft + endWidth - startRight) * progress,
                startBottom + (endTop + endHeight - startBottom) * progress);

        // 按中心裁剪填满当前矩形
        int save = canvas.save();
        canvas.clipRect(drawRect);
        float fillScale = Math.max(drawRect.width() / dw, drawRect.height() / dh);
        canvas.translate(drawRect.centerX() - dw * fillScale / 2, drawRect.centerY() - dh * fillScale / 2);
        canvas.scale(fillScale, fillScale);
        drawable.setBounds(0, 0, (int) dw, (int) dh);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
