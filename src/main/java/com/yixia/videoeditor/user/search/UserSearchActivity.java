/*
 * Hosts the user search screen as a standalone activity and reports the chosen user through the
 * activity result. UserSearchController takes this activity as its view and wires up the inflated
 * layout. Because getUserSelectListener returns null, a tapped row always takes the
 * set-result-then-close path in UserSearchHolder.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.StatusBarManager;

public class UserSearchActivity extends BaseActivity implements UserSearchView {

    private UserSearchController presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserSearchController(this);
        // The content view has to be set before initView, which receives its root layout.
        setContentView(R.layout.mpuser_search_main);
        presenter.initView(findView(R.id.user_search_root_layout));
          initStatusBar();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setResultData(Parcelable parcelable) {
        // The picked user is returned under the "USER_RESULT" key with RESULT_OK; finishing is
        // left to a separate close call.
        Intent result = new Intent();
        result.putExtra("USER_RESULT", parcelable);
        this.setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void close() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void cancel() {
        // An empty intent with RESULT_CANCELED tells the caller that nothing was picked.
        setResult(Activity.RESULT_CANCELED, new Intent());
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public UserSelectListener getUserSelectListener() {
        return null;
    }
    public void initStatusBar(){
        sizeStatusBarView();
        setStatusBarStyle(true,0);
    }
    protected void sizeStatusBarView() {
        View view = findViewById(R.id.view_status_bar);
        // The status-bar spacer is sized to the real status-bar height and screen width only where
        // the manager reports support; otherwise it keeps its layout size.
        if (view != null && hasStatusBar()) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = DeviceUtils.getStatusBarHeight(this);
                params.width = DeviceUtils.getScreenWidth(this);
                view.setLayoutParams(params);
        }
    }

    /**
     * 设置状态栏控制
     */
    public void setStatusBarStyle(boolean foreground, int color) {
        StatusBarManager.getInstance().applyStatusBar(this, foreground, color);
    }

    public boolean hasStatusBar() {
        return StatusBarManager.getInstance().isStatusBarSupported();
    }
}
