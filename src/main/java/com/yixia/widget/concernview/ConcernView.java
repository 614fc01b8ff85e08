/*
 * Toggles a small centered icon between an unconcerned child 0 and a concerned child 1, relying on
 * RelativeViewAnimator to keep one child visible. setConcerned switches instantly and hides the
 * whole widget when concerned. setConcernedWithAnim plays a rotate transition instead and hides
 * the widget when that transition ends. The shared concerned flag lets the animated path ignore
 * repeat calls, and lets the animation callback skip hiding after a reversal.
 */
package com.yixia.widget.concernview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.video.videoeditor.uilibs.R;

public class ConcernView extends RelativeViewAnimator {

	private Context context;
	private ImageView concernIcon, unconcernIcon;
	private boolean concerned = false;
	private Animation.AnimationListener animationListener;
	
	public ConcernView(Context context) {
		super(context);
		initViews(context);
	}

	public ConcernView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setAnimationListener(Animation.AnimationListener listener){
		this.animationListener = listener;
	}
	
	/**
	 * Add order fixes the indexes used elsewhere: unconcernIcon becomes child 0 and is shown,
	 * while concernIcon becomes child 1 and starts GONE.
	 */
	private void initViews(Context context) {
		this.context = context;
		unconcernIcon = new ImageView(context);
		RelativeLayout.LayoutParams unconcernIconLayoutParams = new RelativeLayout.LayoutParams(
				DeviceUtils.dipToPX(context,16), DeviceUtils.dipToPX(context,16));
		unconcernIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		unconcernIcon.setLayoutParams(unconcernIconLayoutParams);
		unconcernIcon.setImageResource(R.drawable.icon_unconcern);
		addView(unconcernIcon);
		
		concernIcon = new ImageView(context);
		RelativeLayout.LayoutParams concernLayoutParams = new RelativeLayout.LayoutParams(
				DeviceUtils.dipToPX(context, 16), DeviceUtils.dipToPX(context, 16));
		concernLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		concernIcon.setLayoutParams(concernLayoutParams);
		concernIcon.setImageResource(R.drawable.icon_concern);
		addView(concernIcon);
	}

	public void setConcernIconRes(int resid){
		if (concernIcon != null){
			concernIcon.setImageResource(resid);
		}
	}
	
	public void setUnConcernIconRes(int resid){
		if (unconcernIcon != null){
			unconcernIcon.setImageResource(resid);
		}
	}
	
	/**
	 * Switches instantly; the concerned state leaves the whole view GONE with child 1 selected
	 * beneath it.
	 */
	public void setConcerned(boolean concerned){
		this.concerned = concerned;
		if (concerned){
			if (getVisibility() != View.GONE){
				setVisibility(View.GONE);
			}
			setDisplayedChild(1, false, View.GONE);
		}else{
			if (getVisibility() != View.VISIBLE){
				setVisibility(View.VISIBLE);
			}
			setDisplayedChild(0, false, View.VISIBLE);
		}
	}
	
	public void setConcernedWithAnim(boolean concerned){
		if (concerned && !this.concerned){
			this.concerned = concerned;
			// Animations are reloaded on every transition, so each run gets a fresh instance
			// carrying the listeners attached below.
			setInAnimation(context, R.anim.ratate_in);
			setOutAnimation(context, R.anim.ratate_out);
			getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the rotate-in ends while still concerned, the whole view is hidden, the same end
					// state as setConcerned(true). A later setConcerned(false) makes child 0 visible again.
					if (!ConcernView.this.concerned){
						// Reached when a non-animated or reverse call set concerned back to false
						// before the rotate-in ended; hiding now would blank the restored icon.
						return;
					}
					unconcernIcon.setVisibility(View.GONE);
					concernIcon.setVisibility(View.GONE);
					setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// The caller's listener goes on the out animation, so it reports the leaving unconcern
			// icon, not the arriving one.
			if (animationListener != null){
				getOutAnimation().setAnimationListener(animationListener);
			}
			// This call animates because animateFirstView defaults to true: child 1 plays the in
			// animation, and the visible child 0 plays the out animation before going GONE.
			setDisplayedChild(1);
		}else if (!concerned && this.concerned){
			this.concerned = concerned;
			if (getVisibility() != View.VISIBLE){
				setVisibility(View.VISIBLE);
			}
			setDisplayedChild(0, false, View.VISIBLE);
		}
	}
}
