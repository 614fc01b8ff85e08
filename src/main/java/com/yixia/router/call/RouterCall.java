package com.yixia.router.call;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * 一次路由调用：目标页面、参数和跳转方式
 */
public interface RouterCall {

    /**
     * 参数，目标页面通过 getIntent().getBundleExtra("RouterBundle") 读取
     */
    void setBundleData(Bundle bundle);

    Bundle getBundleData();

    void setIntentFlag(int flag);

    /**
     * 跳转动画，启动后交给 overridePendingTransition
     */
    void needAnim(int enterAnim, int exitAnim);

    /**
     * 以 startActivityForResult 启动，requestCode 回到调用方的 onActivityResult
     */
    RouterCall needActForResult(int resultCode, int requestCode);

    /**
     * 先走拦截器，没有被拦截时启动目标页面
     */
    void go();

    Intent getIntent();

    void setFragment(Fragment fragment);

    void setV4Fragment(android.support.v4.app.Fragment fragment);

    android.support.v4.app.Fragment getV4Fragment();
}
