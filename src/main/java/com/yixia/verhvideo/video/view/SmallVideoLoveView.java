package com.yixia.verhvideo.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.smallvideo.R;

/**
 * Tap layer over a feed video. A confirmed single tap and a double tap go to the callback; a
 * double tap also pops a heart where the finger was.
 */
public class SmallVideoLoveView extends RelativeLayout {
    private static final int HEART_DP = 80;
    private static final int HEART_DURATION = 600;

    private LoveClickCallBack loveClickCallBack;
    private GestureDetector gestureDetector;

    public SmallVideoLoveView(Context context) {
        super(context);
        init();
    }

    public SmallVideoLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallVideoLoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (loveClickCallBack != null) {
                    loveClickCallBack.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showHeart(e.getX(), e.getY());
                if (loveClickCallBack != null) {
                    loveClickCallBack.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setLoveClickCallBack(LoveClickCallBack loveClickCallBack) {
        this.loveClickCallBack = loveClickCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * The heart grows and fades at the touch point, then is removed.
     */
    private void showHeart(float x, float y) {
        int size = ConvertToUtils.dipToPX(getContext(), HEART_DP);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ver_love_heart);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size / 2;
        addView(heart, params);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.4f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.4f),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        animatorSet.setDuration(HEART_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animatorSet.start();
    }

    public interface LoveClickCallBack {
        void onSingleClick();

        void onDoubleClick();
    }
}
