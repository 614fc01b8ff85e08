/*
 * Answers whether the view given by a provider is scrolled to its top, and flings that view,
 * choosing the method by its widget type. The provider is asked again on each call, so the
 * underlying view may change between calls. With no provider or a null view, isScrolledToTop
 * reports true and fling does nothing.
 */
package com.yixia.video.videoeditor.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * 滑动检测器
 *
 */
public class ScrollChecker {


    /**
     * Not cached; getScrollableView asks it on every call.
     */
    private ScrollableViewProvider scrollableViewProvider;

    public void setScrollableViewProvider(ScrollableViewProvider scrollableViewProvider) {
        this.scrollableViewProvider = scrollableViewProvider;
    }

    /**
     * 获取滑动视图
     */
    private View getScrollableView() {
        return scrollableViewProvider == null ? null : scrollableViewProvider.getView();
    }

    /**
     * 是否已滚到顶部
     */
    public boolean isScrolledToTop() {
        View scrollableView = getScrollableView();
        boolean result;
        // A missing view counts as being at the top.
        if (scrollableView == null) {
            result = true;
        } else if (scrollableView instanceof AdapterView) {
            result = isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            result = isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            result = isRecyclerAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            result = isWebViewAtTop((WebView) scrollableView);
        } else {
            // Any other view type fails loudly here, whereas fling silently ignores such types.
            throw new IllegalStateException(
                    "scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
        return result;
    }

    private static boolean isRecyclerAtTop(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only LinearLayoutManager and its subclasses are handled, for example
            // GridLayoutManager. A null or other layout manager reports not at top.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int firstPosition = manager.findFirstVisibleItemPosition();
                // Child 0 is the first laid-out child, so a null here means the list shows
                // nothing.
                View firstVisiableChildView = recyclerView.getChildAt(0);
                // Both conditions must hold: first position 0 with a top of -10 gives false, an
                // empty list gives true, and position 0 at top 0 gives true.
                return firstVisiableChildView == null || (firstPosition == 0
                        && firstVisiableChildView.getTop() == 0);
            }
        }
        return false;
    }

    /**
     * 列表是否已经滑动到顶部
     */
    private static boolean isAdapterViewAtTop(@Nullable final AdapterView adapterView) {
        if (adapterView != null) {
            final int firstVisiablePostion = adapterView.getFirstVisiblePosition();
            View firstVisiableChildView = adapterView.getChildAt(0);
            // Same rule as the RecyclerView check: at top only when item 0 is first and its top
            // edge sits exactly at 0, or when no child exists.
            return firstVisiableChildView == null || (firstVisiablePostion == 0
                    && firstVisiableChildView.getTop() == 0);
        }
        return false;
    }

    /**
     * ScrollView是否已经滑动到顶部
     */
    private static boolean isScrollViewAtTop(@Nullable final ScrollView scrollView) {
        // The <= also accepts a negative scroll offset as being at the top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    /**
     * WebView是否已经滑动到顶部
     */
    private static boolean isWebViewAtTop(@Nullable final WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * Flings the scrollable view; lists below API 21 scroll smoothly by distance over duration instead.
     */
    @SuppressLint("NewApi")
    public void fling(int velocity, int distance, int duration) {
        View scrollableView = getScrollableView();
        // AbsListView.fling(int) exists only from API 21, hence the SuppressLint and the fallback.
        // Below 21, distance and duration drive a smooth scroll; from 21, those two arguments are
        // ignored.
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= 21) {
                absListView.fling(velocity);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocity);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // RecyclerView and WebView are flung vertically only, with zero horizontal velocity.
            recyclerView.fling(0, velocity);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocity);
        }
    }

    /**
     * Supplies the view to check; returning null is allowed and is treated as at top.
     */
    public interface ScrollableViewProvider {
        View getView();
    }
}
