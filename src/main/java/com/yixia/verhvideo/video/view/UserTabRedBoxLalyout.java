/*
 * Inflates a layout holding a Lottie animation into this LinearLayout and starts that animation
 * looping as soon as any of the three constructors finishes.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.smallvideo.R;

public class UserTabRedBoxLalyout extends LinearLayout {

    private LottieAnimationView animationView;
    private Context context;

    public UserTabRedBoxLalyout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserTabRedBoxLalyout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserTabRedBoxLalyout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Switches this view, and so the animation drawn inside it, to software rendering before
        // anything is inflated.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
       // Passing this as root attaches the inflated layout and returns this view, so the lookup
       // below searches the whole attached tree.
       View view = LayoutInflater.from(context).inflate(R.layout.layout_user_tab_red_box,this);
        animationView = (LottieAnimationView)view.findViewById(R.id.user_tab_red_box);
        animationView.loop(true);
        animationView.playAnimation();
    }

}
