package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.smallvideo.R;

/**
 * Swipe hint laid over the home feed: a hand that keeps sliding up (more videos below) or left
 * (more videos of the topic), with a line of text. Visibility is left to the caller. It takes no
 * touches, so a touch reaches the pager below, which is what hides it again.
 */
public class GuideView extends RelativeLayout {
    private static final int SLIDE_DP = 80;
    private static final int SLIDE_DURATION = 800;

    private ImageView handView;
    private TextView textView;

    public GuideView(Context context) {
        super(context);
        initView();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_guide_view, this, true);
        handView = (ImageView) findViewById(R.id.verhor_guide_hand);
        textView = (TextView) findViewById(R.id.verhor_guide_text);
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Shows the swipe-up hint and starts its animation.
     */
    public void setVerGuideShow() {
        textView.setText(R.string.verhor_guide_updown);
        startSlide(new TranslateAnimation(0, 0, 0, -ConvertToUtils.dipToPX(getContext(), SLIDE_DP)));
    }

    /**
     * Shows the swipe-left hint and starts its animation.
     */
    public void setHorGuideShow() {
        textView.setText(R.string.verhor_guide_left);
        startSlide(new TranslateAnimation(0, -ConvertToUtils.dipToPX(getContext(), SLIDE_DP), 0, 0));
    }

    private void startSlide(TranslateAnimation animation) {
        handView.clearAnimation();
        animation.setDuration(SLIDE_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        handView.startAnimation(animation);
    }

    public void stopAnimation() {
        handView.clearAnimation();
    }
}
