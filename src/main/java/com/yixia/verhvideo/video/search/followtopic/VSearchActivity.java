/*
 * Full-screen host screen for the topic picker. onCreate sets up the window, inflates the layout,
 * reads topicId from the launching intent's RouterBundle and then hosts a VSearchFragment that
 * receives that id as an argument. Key presses go to the KeyEventManager dispatcher before default
 * handling. An empty back stack finishes the activity, and finish plays the top-in/top-out
 * transition.
 */
package com.yixia.verhvideo.video.search.followtopic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.smallvideo.R;
import com.yixia.utils.NotchUtil;

public class VSearchActivity extends BaseActivity implements BaseFragment.BackListener {

    private String topicId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup comes before setContentView because Android rejects requestWindowFeature
        // once content is set; any exception here is swallowed so the layout still loads.
        try {
            NotchUtil.init();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Fullscreen is applied only when NotchUtil reports no notch; on notched devices the
            // status bar stays visible.
            if (!NotchUtil.hasNotch()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
            }
            // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard
            // opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.layout_vsearch_activity);
        // This must run before loadSearchFragment, because it fills topicId for the fragment
        // arguments. topicId stays null if the intent or RouterBundle is missing.
        readTopicId();
        loadSearchFragment();
    }

    private void readTopicId() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("RouterBundle");
            if (bundle != null) {
                topicId = bundle.getString("topicId");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fullscreen flag is re-added after each configuration change on devices without a
        // notch; nothing here clears it.
        if (!NotchUtil.hasNotch()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    protected void loadSearchFragment() {
        VSearchFragment fragment = new VSearchFragment();
        Bundle bundle = new Bundle();
        // A null topicId is stored as is; the fragment reads it with a default of "", so it
        // arrives there as "" rather than null.
        bundle.putString("topicId", topicId);
        fragment.setArguments(bundle);
        loadRootFragment(R.id.mFragmlayout, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dispatcher sees every key first and its result is ignored, so default handling,
        // including back, still runs.
        KeyEventManager.getInstance(this).getDispatcher().dispatchKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackStackEmpty() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish makes this exit use the
        // top-in/top-out animations.
        overridePendingTransition(R.anim.mpui_activity_top_in, R.anim.mpui_activity_top_out);
    }
}
