/*
 * Turns an ad click into navigation: redirect parses the JSON payload into a TargetValue, then
 * uses targetType to choose a destination and passes the parsed dataStr to a router service or a
 * URL opener. It keeps no state between calls, and it builds a fresh YxRouter on each call. Any
 * failure along the way is logged and swallowed, so callers never see an exception and simply get
 * no navigation.
 */
package com.yixia.ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.ad.data.TargetValue;
import com.yixia.base.utils.StringUtils;
import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.UrlOpener;

import java.io.Serializable;

/**
 * 广告跳转协议
 */
public class SDKTargetDistribute implements Serializable {

    /**
     * 广告跳转
     *
     * @param context
     * @param targetType
     * @param dataStr
     */
    public static void redirect(Context context, int targetType, String dataStr) {
        // The outer catch also covers failures in the routers and openers, so a bad target never
        // throws back into the caller's click handling.
        try {
            Log.e("AdRedirect", "进入广告点击分发");
            if (context != null) {
                Log.e("AdRedirect", "广告----------");
                TargetValue targetValue = null;
                // An empty payload or a parse failure leaves targetValue null, and the check below
                // then turns the call into a silent no-op.
                if (StringUtils.isNotEmpty(dataStr)) {
                    try {
                        targetValue = new Gson().fromJson(dataStr, new TypeToken<TargetValue>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AdRedirect", "广告解析异常 " + dataStr);
                    }
                }
                YxRouter router = new YxRouter();
                Log.e("AdRedirect", "广告类型  -->" + targetType+ "   "+(targetValue != null ? targetValue.dataStr : null));
                // For example, targetType 5 with a payload whose parsed dataStr is "abc" opens the
                // detail screen with "abc". Type 3, and any value outside 1 to 6, does nothing.
                if (targetValue != null && StringUtils.isNotEmpty(targetValue.dataStr)) {
                    if (targetType == 1) {
                        router.createRouterService(context, TopicFragmentRouter.class).startTopicFragmentActiviy(targetValue.dataStr);
                        Log.e("AdRedirect", "广告 -----》进入话题");
                    } else if (targetType == 2) {
                        router.createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(targetValue.dataStr);
                        Log.e("AdRedirect", "广告 -----》进入用户");
                    } else if (targetType == 3) {
                        // 类型3不跳转
                    } else if (targetType == 4) {
                        // 内部url
                        UrlOpener.openWebView(context, targetValue.dataStr);
                        Log.e("AdRedirect", "广告 -----》进入内部url");
                    } else if (targetType == 5) {
                        // 进入视频
                        router.createRouterService(context, DetailFragmentRouter.class).startDetailActivity(targetValue.dataStr);
                        Log.e("AdRedirect", "广告 -----》进入视频");
                    } else if (targetType == 6) {
                        // 进入外部
                        UrlOpener.openInBrowser(context, targetValue.dataStr);
                        Log.e("AdRedirect", "广告 -----》进入外部");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AdRedirect", e.toString());
        }
    }

}
