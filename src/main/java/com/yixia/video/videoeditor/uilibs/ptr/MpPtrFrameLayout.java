/*
 * A pull-to-refresh container built on PtrFrameLayout that installs its own header and forwards a
 * started refresh to a caller-supplied three-step callback. Construction wires up the header,
 * tunes the library, and installs a handler that decides from the first scrollable descendant
 * whether a pull may start. Callers register a PtrLoadCallBack and must call loadEnd when loading
 * finishes to close the header. With disableWhenHorizontalMove(true), dispatchTouchEvent
 * classifies each gesture as horizontal or vertical and sends horizontal ones around the pull
 * handling.
 */
package com.yixia.video.videoeditor.uilibs.ptr;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.yixia.video.videoeditor.uilibs.ptr.header.MpRefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.lang.reflect.Field;

public class MpPtrFrameLayout extends PtrFrameLayout{

	private MpRefreshHeaderView mpRefreshHeaderView;

	private PtrLoadCallBack ptrLoadCallBack;

	private View canScrollView;
	//是否可以整体移除
	private boolean isCanScrollOut = false;

	private boolean ptrEnable = true;

	/**
	 * Marks that the descendant search has already run, so a null result is cached and the tree is
	 * not walked again on every pull.
	 */
	private boolean isFindScrollView = false;

	//是否处理横向移动
	private boolean needHorizontalMove;

	private int mTouchSlop;

	private float startX;
	private float startY;

	private boolean mIsHorizontalMove;
	/**
	 * True once the current gesture has been classified; reset on DOWN, UP and CANCEL.
	 */
	private boolean isDeal;
	
	public MpPtrFrameLayout(Context context) {
		super(context);
		initViews();
	}

	public MpPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MpPtrFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	private void initViews(){
		mpRefreshHeaderView = new MpRefreshHeaderView(getContext());
		setHeaderView(mpRefreshHeaderView);
		addPtrUIHandler(mpRefreshHeaderView);
		mpRefreshHeaderView.setUp(this);

		try {
			ViewConfiguration conf = ViewConfiguration.get(getContext());
			// Reflection sets the library's private paging slop to four times the system touch
			// slop; if the field cannot be found or set, the exception is swallowed and the
			// library default stays.
			Field mPagingTouchSlop = PtrFrameLayout.class.getDeclaredField("mPagingTouchSlop");
			mPagingTouchSlop.setAccessible(true);
			mPagingTouchSlop.set(this, conf.getScaledTouchSlop() * 4);
		} catch (Exception e) {
		}

		setResistance(1.2f);
		setRatioOfHeaderHeightToRefresh(1.2f);
		setDurationToClose(200);
		setDurationToCloseHeader(500);
		setPullToRefresh(false);
		// The header stays visible at refresh height until refreshComplete, which loadEnd calls.
		setKeepHeaderWhenRefresh(true);

		setPtrHandler(new SimpleMpPtrHandler(){


			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				boolean enable = false;
				if(isCanScrollOut){
					enable = ptrEnable;
				}else{
					// Lazily finds the first list or scroll view inside the content unless one was
					// supplied through setCanScrollView.
					if(canScrollView == null && !isFindScrollView){
						canScrollView = findCanScrollView(content);
						isFindScrollView = true;
					}

					// A pull is allowed only when the found scrollable view is at its top; with no
					// scrollable view, ptrEnable alone decides.
					if(canScrollView != null){
						//判断是否第一个条目显示
						if(ptrEnable && PtrDefaultHandler.checkContentCanBePulledDown(frame, canScrollView, header)){
							enable = true;
						}
					}else{
						enable = ptrEnable;
					}
				}
				return enable;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				super.onRefreshBegin(frame);
				// The three callback steps run in order on the same thread when the refresh
				// begins.
				if(ptrLoadCallBack != null){
					ptrLoadCallBack.loadBefore();
					ptrLoadCallBack.load();
					ptrLoadCallBack.loadAfter();
				}
			}
		});
	}

	public MpRefreshHeaderView getHeader() {
		return mpRefreshHeaderView;
	}

	public void setPtrLoadCallBack(PtrLoadCallBack callBack){
		this.ptrLoadCallBack = callBack;
	}

	public void loadEnd(){
		refreshComplete();
	}

	public PtrLoadCallBack getPtrLoadCallBack() {
		return ptrLoadCallBack;
	}

	public boolean isPtrEnable() {
		return ptrEnable;
	}

	public void setPtrEnable(boolean ptrEnable) {
		this.ptrEnable = ptrEnable;
	}



	public void setCanScrollView(View canScrollView){
		this.canScrollView = canScrollView;
	}

	/**
	 * Depth-first search that returns the view itself or the first descendant, in child order,
	 * that is a list, RecyclerView, ScrollView or NestedScrollView; a null view or any view that
	 * is not a ViewGroup returns null.
	 */
	public View findCanScrollView(View view){
		if(view != null && view instanceof ViewGroup){
			if(view instanceof AbsListView 
					|| view instanceof RecyclerView 
					|| view instanceof ScrollView
					|| view instanceof NestedScrollView){
				return view;
			}else if(view instanceof ViewGroup){
				int childCount = ((ViewGroup)view).getChildCount();
				for(int i = 0; i < childCount; i++){
					View childAt = ((ViewGroup)view).getChildAt(i);
					if(childAt instanceof AbsListView 
							|| childAt instanceof RecyclerView 
							|| childAt instanceof ScrollView
							|| childAt instanceof NestedScrollView){
						return childAt;
					}else if(childAt instanceof ViewGroup){
						View scrollView = findCanScrollView(childAt);
						if(scrollView != null){
							return scrollView;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public void disableWhenHorizontalMove(boolean disable) {
		needHorizontalMove = disable;
		if (this.needHorizontalMove)
		{
			ViewConfiguration conf = ViewConfiguration.get(getContext());
			// Stores the system paging slop; the horizontal classification in dispatchTouchEvent
			// compares distances against it.
			mTouchSlop = conf.getScaledPagingTouchSlop();
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Multi-touch events, and events whose first pointer has id 1, go straight to the base
		// dispatch that skips the pull handling.
		if (e.getPointerId(0) == 1 || e.getPointerCount() > 1)
		{
			return dispatchTouchEventSupper(e);
		}
		
		if (!needHorizontalMove)
		{
			return super.dispatchTouchEvent(e);
		}
		
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startY = e.getY();
			startX = e.getX();
			mIsHorizontalMove = false;
			isDeal = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHorizontalMove = false;
			isDeal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDeal)
			{
				// Until the gesture is classified, moves are treated as horizontal, so the pull
				// cannot begin while direction is still unknown.
				mIsHorizontalMove = true;
				float startY2 = e.getY();
				float startX2 = e.getX();
				float dx = Math.abs(startX2 - startX);
				float dy = Math.abs(startY2 - startY);
				if (dx != dy)
				{
					// With a slop of 10 px, dx 40 and dy 10 gives horizontal (40 > 10 and 40 >
					// 30); dx 20 and dy 15 gives vertical (20 < 45, 15 > 10); equal dx and dy
					// leaves the gesture unclassified.
					if (dx > mTouchSlop && dx > dy * 3)
					{
						mIsHorizontalMove = true;
						isDeal = true;
					}
					else if (dy > mTouchSlop)
					{
						mIsHorizontalMove = false;
						isDeal = true;
					}
				}
			}
			break;
		default:
			break;
		}
		
		return mIsHorizontalMove ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
	}
	
	
	/**
	 * One-way switch: nothing in this class sets the flag back to false.
	 */
	public void setCanScrollOut(){
		this.isCanScrollOut = true;
	}

	public static interface PtrLoadCallBack{
		void loadBefore();
		void load();
		void loadAfter();
	}


}
