/*
 * Builds a fragment view from the same scrolling or fixed title-bar layouts used by the activity
 * base class, with the subclass content placed in container_layout and initView called after it.
 * There is no bare-content path and no status bar handling here. A failure while building the
 * title bar sets errorFlag, which skips the content and shows a centered error text instead. In
 * scrolling mode the fragment registers itself for AppBarLayout offset changes and passes them to
 * onOffsetChanged.
 */
package com.yixia.video.videoeditor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.video.videoeditor.uilibs.R;

public abstract class BaseTitleBarFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    protected View rootView;
    private FrameLayout containerLayout;
    private AppBarLayout appBarLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Becomes true only when building the title bar throws, so the content layout is never
        // inflated on top of a broken header.
        boolean errorFlag = false;
        if(isScrollable()) {
            rootView = inflater.inflate(R.layout.mpuilibs_base_title_scroller_layout, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.mpuilibs_base_title_layout, container, false);
        }
        if(getTitleBarLayoutId() > 0) {
            try {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.title_bar_stub);
                View titleBarView = viewStub.inflate();
                appBarLayout = (AppBarLayout)findView(rootView, R.id.title_appbar);
                ViewStub stub = (ViewStub) titleBarView.findViewById(R.id.title_stub);
                stub.setLayoutResource(getTitleBarLayoutId());
                View view = stub.inflate();
                // Unlike the activity version, there is no requestLayout and no scroll-flag reset
                // for non-scrollable layouts.
                view.getLayoutParams().height = getTitleBarHeight();
                // Offset callbacks are registered only for a found app bar in scrolling mode, so
                // onOffsetChanged never fires for fixed layouts.
                if (appBarLayout != null && isScrollable()) {
                    appBarLayout.addOnOffsetChangedListener(this);
                }
            } catch (Exception e) {
                errorFlag = true;
            }
        }
        containerLayout = (FrameLayout)rootView.findViewById(R.id.container_layout);
        // Content is inflated only when the container exists and the title bar succeeded; a
        // failure in inflation or initView also falls back to the error text.
        if(containerLayout != null && !errorFlag) {
            try {
                LayoutInflater layoutInflater = inflater;

                containerLayout.addView(layoutInflater.inflate(getLayoutId(), containerLayout, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                initView();
            } catch (Exception e) {
                showErrorView(containerLayout);
            }
        } else {
            showErrorView(containerLayout);
        }
        return rootView;
    }

    /**
     * Empty by default; subclasses override it to react to the app bar collapsing or expanding.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    private void showErrorView(ViewGroup containerLayout) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setTextColor(0xFF000000);
        textView.setText(getString(R.string.mpuilib_error));
        containerLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取titlebar高度, 默认48dp
     */
    protected int getTitleBarHeight() {
        return ConvertToUtils.dp2Px(48);
    }

    protected boolean isScrollable() {
        return true;
    }

    protected int getTitleBarLayoutId() {
        return 0;
    }

    protected abstract int getLayoutId();
    protected abstract void initView();
}
