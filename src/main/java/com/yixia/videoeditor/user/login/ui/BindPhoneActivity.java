package com.yixia.videoeditor.user.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.ui.BaseActivity;
import com.yixia.videoeditor.user.login.core.LoginGate;

/**
 * 绑定手机入口（无界面）：按路由参数 bindMode 进入对应流程后关闭。
 * 2：已绑定手机，进入更换手机流程；0（未绑定）和 3（第三方首次登录）：进入绑定手机流程。
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        int bindMode = bundle != null ? bundle.getInt("bindMode", 0) : 0;
        LoginGate.getInstance().requirePhoneBind(this, bindMode == 2);
        finish();
    }
}
