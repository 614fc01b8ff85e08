/*
 * Places a full-size overlay in a container that shows one of four states over the content: a
 * looping loading animation, a data-failure panel, a network-failure panel, or an empty-page
 * panel. The constructor builds all views once. After that, each show or hide method runs on the
 * UI thread and only toggles visibility, so at most one state is visible at a time. Both failure
 * panels pass taps on their description line to the RetryListener.
 */
package com.yixia.widget.load;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.video.videoeditor.uilibs.R;

public class LoadingOverlay {

	/**
	 * The class name is used as the view tag, so initViews finds any overlay that this or another
	 * instance has already added to the same container.
	 */
	private static final String tag = LoadingOverlay.class.getName();

	private Activity activity;

	private LoadFailView dataFailView;

	private LoadFailView emptyView;

	private LoadFailView networkFailView;

	private ViewGroup container;

	private RelativeLayout rootLayout;
	
	private LottieAnimationView loadingAnim;
	
	private RelativeLayout loadingLayout;
	
	private RetryListener retryListener;
	
	public interface RetryListener{
		public void onRetry();
	}
	
	public LoadingOverlay(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
		initViews();
	}

	private void initViews() {
		// If the container already holds a view with this tag, nothing is built: every view field
		// stays null, the show and hide methods skip their work, and getEmptyView returns null.
		if (container.findViewWithTag(tag) == null) {
			// Inflated with no parent so that the MATCH_PARENT params passed to addView below set
			// its size.
			rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.comm_loading_view, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			container.addView(rootLayout, params);
			dataFailView = new SimpleLoadFailView(activity);
			networkFailView = new SimpleLoadFailView(activity);
			emptyView = new SimpleLoadFailView(activity);
			networkFailView.setTitle("网络开小差了");
			networkFailView.setSubTitle("当前信号较弱，请查看网络状态。");
			networkFailView.setDesc("点击重试");
			networkFailView.setIcon(R.drawable.icon_new_invalid);
			// The listener field is read when the click happens, so setRetryListener can be called
			// after construction.
			networkFailView.setDescOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(retryListener != null)
						retryListener.onRetry();
				}
			});
			
			dataFailView.setIcon(R.drawable.icon_new_invalid);
			dataFailView.setShowIcon(true);
			dataFailView.setTitle("数据加载失败");
			dataFailView.setShowSubTitle(false);
			dataFailView.setSubTitle("正在努力加载");
			dataFailView.setShowDesc(true);
			dataFailView.setDesc("点击重试");
			dataFailView.setDescOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(retryListener != null)
						retryListener.onRetry();
				}
			});
			
			emptyView.setShowIcon(false);
			emptyView.setEmptyStyle(true);
			emptyView.setTitle("此页面还没有内容");
			emptyView.setShowSubTitle(false);
			emptyView.setShowDesc(false);
			// The three panels are stacked over the whole overlay and start hidden; each show
			// method reveals at most one of them.
			rootLayout.addView((View) dataFailView, params);
			rootLayout.addView((View) networkFailView, params);
			rootLayout.addView((View) emptyView, params);
			((View) dataFailView).setVisibility(View.GONE);
			((View) networkFailView).setVisibility(View.GONE);
			((View) emptyView).setVisibility(View.GONE);
			// The tag is set so that a later instance on the same container takes the early exit
			// in initViews.
			rootLayout.setTag(tag);
			// Swallows clicks so they don't reach the views beneath the overlay
			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			loadingAnim = (LottieAnimationView) rootLayout.findViewById(R.id.mp_anim);
			loadingLayout = (RelativeLayout) rootLayout.findViewById(R.id.k8_loading);
			// Looping makes playAnimation in showLoading repeat until a later state change calls
			// cancelAnimation.
			loadingAnim.loop(true);
		}
	}

	public void setRetryListener(RetryListener listener){
		this.retryListener = listener;
	}
	
	public LoadFailView getEmptyView() {
		return emptyView;
	}

	public void showLoading() {
		// runOnUiThread runs the body at once on the UI thread and otherwise posts it to the main
		// thread, so these methods can be called from worker threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rootLayout != null){
					rootLayout.setVisibility(View.VISIBLE);
					loadingAnim.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					loadingAnim.playAnimation();
					
					((View) dataFailView).setVisibility(View.GONE);
					((View) networkFailView).setVisibility(View.GONE);
					((View) emptyView).setVisibility(View.GONE);
				}
			}
		});
	}
	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rootLayout != null){
					loadingAnim.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingAnim.cancelAnimation();
					
					// Unlike the failure and empty states, hiding also sets the overlay itself to
					// GONE, so its click-swallowing listener no longer covers the content.
					rootLayout.setVisibility(View.GONE);
					((View) dataFailView).setVisibility(View.GONE);
					((View) networkFailView).setVisibility(View.GONE);
					((View) emptyView).setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void showDataFailed() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rootLayout != null){
					loadingAnim.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingAnim.cancelAnimation();
					rootLayout.setVisibility(View.VISIBLE);
					((View) dataFailView).setVisibility(View.VISIBLE);
					((View) networkFailView).setVisibility(View.GONE);
					((View) emptyView).setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void showEmpty() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rootLayout != null){
					loadingAnim.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingAnim.cancelAnimation();
					rootLayout.setVisibility(View.VISIBLE);
					((View) dataFailView).setVisibility(View.GONE);
					((View) networkFailView).setVisibility(View.GONE);
					((View) emptyView).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	public void showNetworkFailed() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rootLayout != null){
					loadingAnim.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingAnim.cancelAnimation();
					rootLayout.setVisibility(View.VISIBLE);
					((View) dataFailView).setVisibility(View.GONE);
					((View) networkFailView).setVisibility(View.VISIBLE);
					((View) emptyView).setVisibility(View.GONE);
				}
			}
		});
	}

	// Intentionally does nothing
	public void setLoadingEnabled(boolean enabled) {
	}

	/**
	 * Only the two failure panels get the color; the empty panel keeps its own title color.
	 */
	public void setFailTitleColor(int color) {
		if (dataFailView != null) {
			((SimpleLoadFailView) dataFailView).setTitleColor(color);
		}
		if (networkFailView != null) {
			((SimpleLoadFailView) networkFailView).setTitleColor(color);
		}
	}

	/**
	 * Colors the overlay layer behind every panel and the loading animation.
	 */
	public void setBackgroundColor(int color) {
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(color);
		}
	}
	
	public void setBackgroundResource(int resid) {
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(resid);
		}
	}
}
