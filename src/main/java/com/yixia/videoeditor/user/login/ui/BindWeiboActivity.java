package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.app.UserSession;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginCallback;
import com.yixia.videoeditor.user.login.core.SinaLoginManager;
import com.yixia.widget.toast.ToastUtils;

/**
 * 微博授权页（无界面）：已登录时把微博绑定到当前用户，未登录时用微博登录。
 * 授权由 SinaLoginManager 完成，结果（或失败）到达后关闭本页。
 */
public class BindWeiboActivity extends BaseActivity implements LoginCallback {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        // 1 绑定到当前用户，0 登录
        int type = UserSession.getInstance().isLogin() ? 1 : 0;
        SinaLoginManager.getInstance(this).authorizeWeibo(this, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SinaLoginManager manager = SinaLoginManager.getInstance(this);
        if (manager.ssoHandler != null) {
            manager.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResult(int code, POUser user) {
        finish();
    }

    @Override
    public void onUserLoaded(POUser user) {
        finish();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
        finish();
    }

    @Override
    public void onFailure(int resultType) {
        finish();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(resId);
        finish();
    }

    @Override
    public void onLoginStart() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
