/*
 * Routing interceptor that sends a call to one of the small-video screens of
 * SmallVideoFragmentRouter, chosen from keys in the call's bundle; isIntercept answers false on
 * every path, and doIntercept does the redirect through a fresh YxRouter proxy.
 */
package com.yixia.router.intercept;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.router.Interceptor.IRouterInterceptor;
import com.yixia.router.SmallVideoFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;

import java.io.Serializable;

public class DispatchVideoDetailInterceptor implements IRouterInterceptor {

    public static final float DISPATCH_RADIO = 1;

    @Override
    public boolean isIntercept(Context context, RouterCall routerCall) {
        // Reads the feedbean entry inside a try block, so a failure while deserializing it is
        // swallowed; the method answers false whatever the bundle holds.
        if (routerCall != null) {
            try {
                Bundle bundle = routerCall.getBundleData();
                if (bundle != null) {
                    bundle.getSerializable("feedbean");
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public void doIntercept(Context context, RouterCall routerCall) {
        if (routerCall != null) {
            Bundle bundle = routerCall.getBundleData();
            if (bundle != null) {
                Serializable object = bundle.getSerializable("feedbean");
                boolean isReward = bundle.getBoolean("reward", false);
                boolean isNoSlide = bundle.getBoolean("noscroll", false);
                boolean isNextPlay = bundle.getBoolean("isNextPlay", false);
                // Without a feed item the only fallback is the smid string; when smid is missing
                // or empty, nothing is opened.
                if (object == null) {
                    String smid = bundle.getString("smid", "");
                    if (!TextUtils.isEmpty(smid)) {
                        YxRouter router = new YxRouter();
                        router.createRouterService(context, SmallVideoFragmentRouter.class).gotoDisSmallVideoAloneActivity(smid);
                    }
                } else {
                    YxRouter router = new YxRouter();
                    // The stored object must be a FeedBean, since it is cast without a check. With
                    // noscroll true, the alone screen gets reward and isNextPlay; otherwise the
                    // detail screen gets only reward.
                    if (isNoSlide) {
                        router.createRouterService(context, SmallVideoFragmentRouter.class).gotoSmallVideoAloneActivityForReward((FeedBean) object, isReward, isNextPlay);
                    } else {
                        router.createRouterService(context, SmallVideoFragmentRouter.class).gotoSmallVideoDetailActivityForReward((FeedBean) object, isReward);
                    }

                }
            }

        }
    }
}
