package com.yixia.router.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.router.Interceptor.IRouterInterceptor;
import com.yixia.router.manager.InterceptLinkPoint;
import com.yixia.router.manager.Interceptor;

import java.util.List;
import java.util.Map;

/**
 * YxRouter 生成的路由调用。Activity 目标由 go() 启动，参数放在 Intent 的 "RouterBundle" 中；
 * Fragment 目标只带一个实例。
 */
public class YxRouterCall implements RouterCall {

    public static final String ROUTER_BUNDLE = "RouterBundle";

    private Context context;
    private Class<?> target;
    private Bundle bundleData;
    /**
     * -1 表示不设置 flag
     */
    private int intentFlag = -1;
    private boolean needAnim;
    private int enterAnim;
    private int exitAnim;
    private boolean forResult;
    private int requestCode;
    private Fragment fragment;
    private android.support.v4.app.Fragment v4Fragment;
    /**
     * 路由自己的拦截器，按优先级从高到低排好
     */
    private Map<InterceptLinkPoint, Interceptor> interceptorMap;
    /**
     * 公共拦截器
     */
    private List<IRouterInterceptor> extraInterceptorList;

    public YxRouterCall(Context context, Class<?> target) {
        this.context = context;
        this.target = target;
    }

    public void setInterceptorMap(Map<InterceptLinkPoint, Interceptor> interceptorMap) {
        this.interceptorMap = interceptorMap;
    }

    public void setExtraInterceptorList(List<IRouterInterceptor> extraInterceptorList) {
        this.extraInterceptorList = extraInterceptorList;
    }

    @Override
    public void setBundleData(Bundle bundle) {
        this.bundleData = bundle;
    }

    @Override
    public Bundle getBundleData() {
        return bundleData;
    }

    @Override
    public void setIntentFlag(int flag) {
        this.intentFlag = flag;
    }

    @Override
    public void needAnim(int enterAnim, int exitAnim) {
        this.needAnim = true;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    @Override
    public RouterCall needActForResult(int resultCode, int requestCode) {
        // resultCode 是调用方等待的结果，由它自己的 onActivityResult 判断
        this.forResult = true;
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public void go() {
        // 第一个要拦截的拦截器接管这次跳转
        if (interceptorMap != null) {
            for (Interceptor interceptor : interceptorMap.values()) {
                if (interceptor != null && intercept(interceptor.getRouterInterceptor())) {
                    return;
                }
            }
        }
        if (extraInterceptorList != null) {
            for (IRouterInterceptor interceptor : extraInterceptorList) {
                if (intercept(interceptor)) {
                    return;
                }
            }
        }
        Intent intent = getIntent();
        Activity activity = findActivity(context);
        if (activity != null) {
            if (forResult) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (needAnim) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        } else {
            // 非 Activity 的 Context 启动页面需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private boolean intercept(IRouterInterceptor interceptor) {
        if (interceptor != null && interceptor.isIntercept(context, this)) {
            interceptor.doIntercept(context, this);
            return true;
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(context, target);
        if (bundleData != null) {
            intent.putExtra(ROUTER_BUNDLE, bundleData);
        }
        if (intentFlag != -1) {
            intent.addFlags(intentFlag);
        }
        return intent;
    }

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setV4Fragment(android.support.v4.app.Fragment fragment) {
        this.v4Fragment = fragment;
    }

    @Override
    public android.support.v4.app.Fragment getV4Fragment() {
        return v4Fragment;
    }
}
