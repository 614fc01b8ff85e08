/*
 * Generic host activity that shows any fragment named in its launch intent. start() puts the class
 * name under "class" and the arguments under "para". onCreate builds a full-screen FrameLayout
 * with the tabcontent id and loads an existing or new fragment of that class as the root. It
 * returns here through BackListener to close the page when the fragment back stack runs out.
 */
package com.yixia.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.bridge.launch.ActivityLauncher;
import com.yixia.fragmentmanager.ISupportFragment;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.video.videoeditor.ui.StatusBarManager;

public class BaseContainerActivity extends BaseActivity implements BaseFragment.BackListener {
    /**
     * Decides whether the status bar is styled, and applies the styling.
     */
    private ActivityLauncher statusBarHelper = StatusBarManager.getInstance();

    public static void start(Context context, String fragment, Bundle args) {
        Intent intent = new Intent(context, BaseContainerActivity.class);
        intent.putExtra("class", fragment);
        intent.putExtra("para", args);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(android.R.id.tabcontent);
        setContentView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Intent intent = getIntent();
        String fragment = intent.getStringExtra("class");
        Bundle paras = intent.getBundleExtra("para");

        Class<? extends ISupportFragment> f = null;
        try {
            // If the name cannot be resolved, the exception is printed and f stays null for the
            // lookup below.
            f = Class.forName(fragment).asSubclass(ISupportFragment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reusing a fragment that is already attached avoids adding a second copy, such as after
        // the activity is recreated.
        ISupportFragment from = findFragment(f);
        if (from == null) {
            from = (ISupportFragment) SupportFragment.instantiate(this, fragment, paras);
        }

        loadRootFragment(android.R.id.tabcontent, from);

        if (statusBarHelper.isStatusBarSupported()) {
            // When the status bar is styled, the content root gets a white background and top
            // padding equal to the status bar height, so the fragment sits below the bar.
            FrameLayout frameLayout2 = (FrameLayout) findView(android.R.id.content);
            frameLayout2.setBackgroundColor(0xffffffff);
            frameLayout2.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
            statusBarHelper.applyStatusBar(this, true, -1);
        }
    }

    private void closePage() {
        // finishAfterTransition lets a shared-element return animation play before the activity
        // closes.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onBackStackEmpty() {
        closePage();
    }
}
