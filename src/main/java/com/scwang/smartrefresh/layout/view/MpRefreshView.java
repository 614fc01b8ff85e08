/*
 * Shows pull progress as a ring that fills with the drag, then swaps to a spinning loading image
 * with a short scale pulse once the drag passes full. The rotation animator is started in init,
 * cancelled on detach and restarted on attach. Visibility alone decides whether the spinning image
 * is seen. setPercent drives the ring only while it is visible, and setRefreshing switches between
 * ring and image. reset returns to the ring state.
 */
package com.scwang.smartrefresh.layout.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.R;

public class MpRefreshView extends FrameLayout {

    private Context mContext;
    private MpRefreshProgressBar mProgressBar;
    private ImageView mLoadingImage;

    private float mPercent;
    private ValueAnimator mScaleAnimator;
    private ObjectAnimator mRotateAnimator;
    private boolean mRefreshing;
    private int mDuration;

    public MpRefreshView(Context context) {
        super(context);
        init(context);
    }

    public MpRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MpRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDuration = 250;
        View root = LayoutInflater.from(mContext).inflate(R.layout.mp_refresh_layout, this, true);
        mProgressBar = (MpRefreshProgressBar) root.findViewById(R.id.mRefreshProgressBar);
        mLoadingImage = (ImageView) root.findViewById(R.id.iv_loading);

        // Rotation starts here and repeats while attached; visibility changes only show or hide the
        // image. It ends at 359 so the frame at 0 is not drawn twice.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(mLoadingImage, "rotation", 0f, 359f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
        mRotateAnimator = rotateAnimator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRotateAnimator != null && !mRotateAnimator.isStarted()) {
            mRotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setPercent(float percent) {
        // Does nothing while the ring is hidden. After the switch to the image, further drags have
        // no effect until setRefreshing(false) or reset shows the ring again.
        if (mProgressBar.getVisibility() == VISIBLE) {
            float progress = percent;
            if (progress < 0) {
                progress = 0;
            }
            // The first time the value passes 1, the ring is hidden and the image shown with a
            // scale pulse of 1.0 to 1.5 to 1.0 over 300 ms. The animator is built once and reused,
            // and it is cancelled first if still running. Progress is then clamped, so 1.3 becomes
            // 1.
            if (progress > 1) {
                if (mProgressBar != null && mLoadingImage.getVisibility() != VISIBLE) {
                    mProgressBar.setVisibility(GONE);
                    mLoadingImage.setVisibility(VISIBLE);

                    if (mScaleAnimator != null) {
                        if (mScaleAnimator.isRunning()) {
                            mScaleAnimator.cancel();
                        }
                    } else {
                        mScaleAnimator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
                        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float fValue = (float) animation.getAnimatedValue();
                                mLoadingImage.setScaleX(fValue);
                                mLoadingImage.setScaleY(fValue);
                                MpRefreshView.this.invalidate();
                            }
                        });
                        mScaleAnimator.setDuration(300);
                    }
                    mScaleAnimator.start();
                }
                progress = 1;
            }

            // Checked again because the branch above may have just hidden the ring. In that case
            // neither the ring nor mPercent is updated; otherwise mPercent keeps the unclamped
            // value.
            if (mProgressBar.getVisibility() == VISIBLE) {
                mProgressBar.setProgress(progress);
                mPercent = percent;
                MpRefreshView.this.invalidate();
            }
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Only swaps which view shows; the rotation keeps running while attached.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            if (mLoadingImage != null)
                mLoadingImage.setVisibility(View.VISIBLE);
            if (mProgressBar != null)
                mProgressBar.setVisibility(GONE);
        } else {
            if (mLoadingImage != null)
                mLoadingImage.setVisibility(GONE);
            if (mProgressBar != null)
                mProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * mPercent returns to 0, but the ring keeps its last drawn progress until the next setPercent
     * call.
     */
    public void reset() {
        mPercent = 0;
        setRefreshing(false);
    }
}
