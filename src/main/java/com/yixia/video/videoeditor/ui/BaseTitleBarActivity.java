/*
 * Builds an activity screen from a shared title-bar layout and a subclass content layout, and
 * keeps the status bar padding and style in step as the screen is entered and left. In onCreate
 * the order is: initWindow, the wrapper layout (scrolling or fixed), the optional title bar, the
 * subclass content, initView, then setupStatusBar. The scrolling layout is used by default. Status
 * bar work goes through StatusBarManager, and statusBarHidden records whether
 * setStatusBarVisible(false) was the last visibility call, so that onEnter and onLeave can respect
 * it.
 */
package com.yixia.video.videoeditor.ui;

import android.graphics.Color;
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

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.bridge.host.Resumable;
import com.yixia.video.videoeditor.uilibs.R;

public abstract class BaseTitleBarActivity extends BaseActivity implements Resumable {
    private FrameLayout containerLayout;
    /**
     * Set true only by setStatusBarVisible(false) and reset by setupStatusBar; onEnter reads it to
     * leave an already hidden bar alone.
     */
    private boolean statusBarHidden = false;
    /**
     * Null means no style was chosen, and onLeave then skips reapplying one; for
     * statusBarIconBlack, only an explicit TRUE selects the 0xFF000000 highlight.
     */
    private Boolean statusBarDarkMode = null;
    private Boolean statusBarIconBlack = null;

    /**
     * Runs after super.onCreate but before any setContentView, so window setup that must precede
     * content belongs here.
     */
    protected void initWindow() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // When isBareContent() is true (not scrollable and no title bar id), the getLayoutId()
        // layout becomes the whole content view, with no wrapper layout and no error fallback.
        if (isBareContent()) {
            setContentView(getLayoutId());
            initView();
            setupStatusBar();
        } else {
            if (isScrollable()) {
                setContentView(R.layout.mpuilibs_base_title_scroller_layout);
            } else {
                setContentView(R.layout.mpuilibs_base_title_layout);
            }
            // A title bar is built only for a positive id: the outer title_bar_stub inflates a
            // holder whose nested title_stub receives the subclass layout.
            if (getTitleBarLayoutId() > 0) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.title_bar_stub);
                View titleBarView = viewStub.inflate();
                ViewStub stub = (ViewStub) titleBarView.findViewById(R.id.title_stub);
                stub.setLayoutResource(getTitleBarLayoutId());
                View view = stub.inflate();
                // Overrides whatever height the title layout declares with getTitleBarHeight, 48dp
                // by default.
                view.getLayoutParams().height = getTitleBarHeight();
                view.requestLayout();
                // Scroll flags of 0 keep the title bar pinned in the fixed layout; the cast relies
                // on the title view sitting inside an AppBarLayout.
                if (!isScrollable()) {
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)view.getLayoutParams();
                    layoutParams.setScrollFlags(0);
                }
            }
            containerLayout = (FrameLayout)findViewById(R.id.container_layout);
            // Any exception from inflating, initView or setupStatusBar puts a centered error text
            // in the container, and setupStatusBar is then skipped.
            try {
                LayoutInflater layoutInflater = getLayoutInflater();
                containerLayout.addView(layoutInflater.inflate(getLayoutId(), containerLayout, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                initView();
                setupStatusBar();
            } catch (Exception e) {
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(0xFFFFFFFF);
                textView.setTextColor(0xFF000000);
                textView.setText(getString(R.string.mpuilib_error));
                containerLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * With the defaults isScrollable is true, so this is false; only a subclass returning false
     * and a title id of 0 gets the bare path.
     */
    private boolean isBareContent() {
        return !isScrollable() && getTitleBarLayoutId() == 0;
    }

    /**
     * 获取titlebar高度, 默认48dp
     */
    protected int getTitleBarHeight() {
        return ConvertToUtils.dp2Px(48);
    }

    /**
     * 设置状态栏
     */
    public void setupStatusBar() {
        // Padding comes first, then the style: dark mode with a white highlight, matching the
        // white background set by applyStatusBarPadding.
        applyStatusBarPadding();
        statusBarHidden = false;
        applyStatusBar(true, 0xFFFFFFFF);
    }

    @Override
    public void onEnter() {
        // When the bar is hidden, the padding and style were already cleared, so there is nothing
        // to undo.
        if(statusBarHidden) {
            return;
        }
        ((FrameLayout) findView(android.R.id.content)).setPadding(0, 0, 0, 0);
        applyStatusBar(false, 0);
    }

    @Override
    public void onLeave() {
        // When visible, this runs setupStatusBar again.
        setStatusBarVisible(!statusBarHidden);
        if(statusBarDarkMode != null)
            applyStatusBar(statusBarDarkMode.booleanValue(), Boolean.TRUE.equals(statusBarIconBlack) ? 0xFF000000 : 0xFFFFFFFF);
    }

    /**
     * 为状态栏留出顶部内边距
     */
    protected void applyStatusBarPadding() {
        // The top padding equals the status bar height, so the content is not drawn under the bar
        // that StatusBarManager lays out full screen; the white background fills that strip.
        if (isStatusBarSupported()) {
            FrameLayout container = (FrameLayout) findView(android.R.id.content);
            container.setBackgroundColor(Color.WHITE);
            container.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void setStatusBarVisible(boolean visible) {
        // On unsupported devices (below API 23, per StatusBarManager) neither the flag nor the
        // view changes.
        if (!isStatusBarSupported()) {
            return;
        }
        if (visible) {
            statusBarHidden = false;
            setupStatusBar();
        } else {
            statusBarHidden = true;
            ((FrameLayout) findView(android.R.id.content)).setPadding(0, 0, 0, 0);
            applyStatusBar(false, 0);
        }
    }

    /**
     * 操作status bar
     */
    public void applyStatusBar(boolean darkMode, int highlightColor) {
        StatusBarManager.getInstance().applyStatusBar(this, darkMode, highlightColor);
    }

    /**
     * 判断是否可以操作status bar
     */
    public boolean isStatusBarSupported() {
        return StatusBarManager.getInstance().isStatusBarSupported();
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
