package com.yixia.videoeditor.user.setting.ui.testmode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.ui.BaseActivity;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

/**
 * 测试模式（设置页标题连点进入）：改写接口地址（测试环境），打开开屏广告调试数据。清空地址后恢复默认地址。
 */
public class TestModeActivity extends BaseActivity {

    private EditText apiUrlEdit;
    private CheckBox debugSplashCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_activity_testmode);
        apiUrlEdit = (EditText) findViewById(R.id.testmode_api_url);
        debugSplashCheck = (CheckBox) findViewById(R.id.testmode_debug_splash);
        apiUrlEdit.setText(ApiConfig.getApiBaseUrl());
        debugSplashCheck.setChecked(ApiConfig.isDebugSplashDataRequest());
        findViewById(R.id.testmode_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String url = apiUrlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            AppPreferences.removeDefaultPreference(ApiConfig.KEY_API_BASE_URL);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            AppPreferences.putString(ApiConfig.KEY_API_BASE_URL, url);
        } else {
            ToastUtils.showToast("接口地址需以 http:// 或 https:// 开头");
            return;
        }
        AppPreferences.putBoolean("debug_splash_data", debugSplashCheck.isChecked());
        ToastUtils.showToast("已保存");
        finish();
    }
}
