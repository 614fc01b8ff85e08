/*
 * Base fragment that keeps a link to its attaching context as a FragmentHost or as a BackListener
 * and clears both on detach. It uses a horizontal transition animator. Back presses first pop
 * nested child fragments. pop() guards against repeated calls and, at the last back stack entry,
 * asks the BackListener (such as the container activity) to close the page instead of popping.
 */
package com.yixia.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.yixia.bridge.route2.InstallChecker;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.fragmentmanager.anim.DefaultHorizontalAnimator;
import com.yixia.fragmentmanager.anim.FragmentAnimator;
import com.yixia.videoeditor.user.login.core.LoginGate;

public class BaseFragment extends SupportFragment {
    protected boolean visible;
    protected FragmentHost host;
    protected BackListener backListener;
    public InstallChecker session = LoginGate.getInstance();
    public interface FragmentHost {
    }

    public interface BackListener {
        void onBackStackEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only one field is set per attach: a context that implements both interfaces is stored
        // only as host, so backListener stays null.
        if (context instanceof FragmentHost) {
            this.host = (FragmentHost) context;
        } else if (context instanceof BackListener) {
            this.backListener = (BackListener) context;
        } else {
            this.host = null;
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    public <T extends View> T findView(View v, int id) {
        return v.findViewById(id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
        this.backListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getHost() != null) {
            // 可以安全的访问Activity
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * 判断是否可以回退到前一个fragment
     */
    @Override
    public boolean onBackPressedSupport() {
        // Child fragments are popped only while more than one entry remains, so the last child
        // stays and the press falls through to the caller.
        if (getHost() != null && getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
            return true;
        }
        return false;
    }

    /**
     * The popping flag is never cleared after a successful pop. Later calls are ignored until more
     * than 300 ms have passed since the last pop that ran, then the flag is cleared and pop() runs
     * again. For example, a pop at 0 ms runs, a call at 100 ms is ignored, and a call at 450 ms
     * pops.
     */
    protected boolean popping = false;
    protected long lastBackTime = 0;
    protected Handler handler = new Handler();

    @Override
    public void pop() {
        if (!popping) {
            lastBackTime = System.currentTimeMillis();
            popping = true;
            // With no fragment manager, or only one entry left, popping would empty the stack, so
            // the back listener closes the page instead; without a listener the normal pop runs.
            if (getFragmentManager() == null || getFragmentManager().getBackStackEntryCount() <= 1) {
                if (backListener != null) {
                    backListener.onBackStackEmpty();
                } else {
                    super.pop();
                }
            } else {
                super.pop();
            }
        } else if ((System.currentTimeMillis() - lastBackTime) > 300) {
            popping = false;
            pop();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Tracks whether this fragment is currently shown to the user, for subclasses to check.
        visible = true;
        Log.e("push","onSupportVisible: "+this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        visible = false;
        Log.e("push","onSupportInvisible: "+this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears callbacks still posted on this fragment's handler so they do not run after
        // destroy.
        this.handler.removeCallbacksAndMessages(null);
    }
}
