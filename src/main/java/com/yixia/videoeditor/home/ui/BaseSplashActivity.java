package com.yixia.videoeditor.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.ui.BaseActivity;
import com.yixia.mp_home.R;
import com.yixia.videoeditor.home.view.ad.SplashAdView2;

/**
 * 闪屏页基类: shows the splash layout with its ad view and opens the home screen.
 */
public abstract class BaseSplashActivity extends BaseActivity {

    /**
     * 开屏广告View, set in onCreate
     */
    protected SplashAdView2 splashAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mphome_activity_splash);
        splashAdView = (SplashAdView2) findViewById(R.id.mphome_splash_ad_view);
    }

    /**
     * 进入主页. The launch's extras and data (a link's "type"/"data" handed on by InvokeActivity,
     * or a deep link) go along to the home screen, which dispatches them. The splash closes, so a
     * late ad start after the timeout finds it finishing.
     */
    protected void startMainActivity() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            if (launchIntent.getExtras() != null) {
                intent.putExtras(launchIntent.getExtras());
            }
            if (launchIntent.getData() != null) {
                intent.setData(launchIntent.getData());
            }
        }
        startActivity(intent);
        finish();
    }
}
