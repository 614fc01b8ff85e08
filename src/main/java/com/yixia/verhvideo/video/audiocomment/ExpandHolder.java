/*
 * Animates the height of the root_big_view layout between an expanded 46dp and a collapsed 36dp.
 * The animator runs from 0 to 100 over 3000 ms, and each update passes the value to applyHeight,
 * which replaces the view's layout params.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;

public class ExpandHolder extends BaseViewHolder<Object>{
    private int collapsedHeight = ConvertToUtils.dp2Px(36);
    private int expandedHeight = ConvertToUtils.dp2Px(46);
    RelativeLayout bigView;
    public ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currVal = (Float)animation.getAnimatedValue();
            applyHeight(currVal);
        }
    };
    public ExpandHolder(View itemView, int viewId) {
        super((ViewGroup) itemView, viewId);
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    protected void initViews() {
        // The update listener is attached here, so once started the animator resizes the view only
        // after initViews has found bigView.
        bigView = (RelativeLayout) findView(R.id.root_big_view);
        animator.setDuration(3000);
        animator.addUpdateListener(updateListener);

    }

    @Override
    public void onBindData(Object data) {

    }

    public void applyHeight(float dr) {
        // Maps 0 to the expanded height and 100 to the collapsed height, linearly. At 50 the
        // height is 46dp minus half of the 10dp difference, which is 41dp, truncated to whole
        // pixels.
        int distancReal = expandedHeight - (int) (dr / 100f * (1f * expandedHeight - 1f * collapsedHeight));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, distancReal);
        bigView.setLayoutParams(params);
    }
}
