/*
 * A fixed-height refresh header that hosts one MpRefreshView and drives it from the
 * pull-to-refresh frame's UI callbacks. setUp must run before any callback, because it installs
 * the PtrTensionIndicator that onUIRefreshBegin, onUIRefreshComplete and onUIPositionChange read
 * without a null check. While the user drags, the over-drag percent is pushed to the child view.
 * Once refreshing begins, the percent is set one last time and then frozen until reset.
 */
package com.yixia.video.videoeditor.uilibs.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.view.MpRefreshView;
import com.yixia.base.utils.ConvertToUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class MpRefreshHeaderView extends FrameLayout implements PtrUIHandler {

	private Context mContext;

	private MpRefreshView mpRefreshView;

	private PtrTensionIndicator mPtrTensionIndicator;

	private PtrFrameLayout mPtrFrameLayout;

	public MpRefreshHeaderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public MpRefreshHeaderView(Context context) {
		super(context);
		init(context);
	}

	public MpRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// Initialises the library's display metrics before any header measurement depends on them.
		PtrLocalDisplay.init(context);
		this.mContext = context;
		
		mpRefreshView = new MpRefreshView(context);
		addView(mpRefreshView);
	}


	public void setUp(PtrFrameLayout ptrFrameLayout) {
		mPtrFrameLayout = ptrFrameLayout;

		mPtrTensionIndicator = new PtrTensionIndicator();

		// The frame then reports its drag through this tension indicator, so getOverDragPercent
		// reflects the current pull.
		mPtrFrameLayout.setPtrIndicator(mPtrTensionIndicator);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int totalHeight = 100;
		// Height is forced to exactly 100 dp plus vertical padding, whatever the parent offers;
		// the width spec is passed through unchanged.
		int heightMeasure = MeasureSpec.makeMeasureSpec(ConvertToUtils.dipToPX(mContext,	totalHeight)+ getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasure);
	}


	@Override
	public void onUIReset(PtrFrameLayout frame) {
		if(mpRefreshView != null){
			mpRefreshView.reset();
			Log.e("ptr", "onUIReset");
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		if(mpRefreshView != null){
			mpRefreshView.setRefreshing(true);
			float x = mPtrTensionIndicator.getOverDragPercent();
			Log.e("ptr", "onUIRefreshBegin percent==" + x);
			mpRefreshView.setPercent(x);
			invalidate();
		}
	}


	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		Log.e("ptr", "onUIRefreshComplete showProgress == " +  mpRefreshView.isRefreshing() +"  percent==" + mPtrTensionIndicator.getOverDragPercent());
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {
		// Percent updates stop while the child is refreshing, so the indicator stays where it was
		// at refresh begin until onUIReset clears it.
		if(mpRefreshView != null && ! mpRefreshView.isRefreshing()){
			float x = mPtrTensionIndicator.getOverDragPercent();
			mpRefreshView.setPercent(x);
			Log.e("ptr", "onUIPositionChange showProgress == false  percent==" + x);
			invalidate();
		}
	}

}
