package com.yixia.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.fragmentmanager.ISupportFragment;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.share.ShareManager;

/**
 * 内置网页的宿主（WebRouterApi）。路由参数中 "fragment" 为网页 Fragment 的类名（没有时用 H5WebFragment），
 * 整个路由参数作为该 Fragment 的 arguments，其中 "loadUrl" 为要加载的地址。
 */
public class MpWebViewActivity extends BaseActivity implements BaseFragment.BackListener {

    private Fragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(android.R.id.tabcontent);
        setContentView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle args = getIntent().getBundleExtra("RouterBundle");
        if (args == null) {
            args = new Bundle();
        }
        String fragmentClass = args.getString("fragment");
        if (TextUtils.isEmpty(fragmentClass)) {
            fragmentClass = H5WebFragment.class.getName();
        }
        webFragment = getSupportFragmentManager().findFragmentByTag(fragmentClass);
        if (webFragment == null) {
            webFragment = SupportFragment.instantiate(this, fragmentClass, args);
        }
        loadRootFragment(android.R.id.tabcontent, (ISupportFragment) webFragment);
    }

    /**
     * 网页里最后一页返回时（BaseFragment.pop）关闭页面
     */
    @Override
    public void onBackStackEmpty() {
        finish();
    }

    /**
     * 由 Activity 发起的请求（如绑定手机号页面）结果交给网页 Fragment；Fragment 自己发起的请求已由系统分发。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享的结果
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
