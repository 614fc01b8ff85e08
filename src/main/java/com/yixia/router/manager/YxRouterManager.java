/*
 * Keeps two process-wide registries, route paths to Address targets and interceptor IDs to
 * Interceptor wrappers, and answers lookups on them for YxRouter. Creating the single instance
 * through init or getInstance fills both registries. matchPath finds the Address for a full route
 * string. matchInterCeptor merges interceptor names from a method annotation and from an address's
 * config into a map ordered by PriorityComparator, highest priority first. All state is static and
 * shared, so the instance mainly serves to trigger the one-time registration.
 */
package com.yixia.router.manager;

import android.text.TextUtils;

import com.yixia.comment.smallvideo.SmallVideoCommentDialog;
import com.yixia.quick8.income.ui.CashActivity;
import com.yixia.quick8.income.ui.IncomeActivity;
import com.yixia.quick8.income.ui.ShareIncomeActivity;
import com.yixia.quick8.login.ui.ModifyActivity;
import com.yixia.quick8.login.ui.FansAndFollowActivity;
import com.yixia.quick8.login.ui.UserInfoActivity;
import com.yixia.quick8.login.ui.UserIconAcitivty;
import com.yixia.router.intercept.DispatchVideoDetailInterceptor;
import com.yixia.router.intercept.DispatchVideoDetailInterceptorWithSize;
import com.yixia.verhvideo.video.search.followtopic.VSearchActivity;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.BindInputPhoneVerifyNumActivity;
import com.yixia.videoeditor.user.login.ui.BindPhoneActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.login.ui.ChangePhoneNumActivity;
import com.yixia.videoeditor.user.login.ui.ChangePhoneVerifyNumActivity;
import com.yixia.videoeditor.user.login.ui.FindPwdActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.search.UserSearchActivity;
import com.yixia.videoeditor.user.search.UserSearchFragment;
import com.yixia.videoeditor.user.setting.ui.LikedListFragment;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;
import com.yixia.videoeditor.user.setting.ui.UploadRequestFragment;
import com.yixia.web.MpWebViewActivity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * routerPath 管理器
 */

public class YxRouterManager {

    /**
     * Lazily created single instance; init and getInstance create it the same way, with a second
     * null check inside the class lock so a thread that waited on the lock does not build another.
     */
    private static YxRouterManager yxRouterManager;
    /**
     * Address集合
     */
    private static Map<String, Address> addresses = new Hashtable<>();

    /**
     * Interceptor集合
     */
    private static Map<String, Interceptor> interceptorMap = new Hashtable<>();

    /**
     * Every creation of the manager re-runs both registrations; addresses overwrite same-path
     * entries, while interceptor IDs already present are kept.
     */
    public YxRouterManager() {
        initAddress();
        initIntercept();
    }

    /**
     * Both IDs get default priority 1, which matchInterCeptor uses when a route gives a negative
     * priority for them.
     */
    public static void initIntercept() {
        registerInterCeptor("dispatchDetailIntercept", new Interceptor(1, new DispatchVideoDetailInterceptor()));
        registerInterCeptor("dispatchDetailInterceptwithsize", new Interceptor(1, new DispatchVideoDetailInterceptorWithSize()));
    }


    public static void init() {
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
    }

    public static YxRouterManager getInstance() {
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
        return yxRouterManager;
    }


    /**
     * Entries are keyed by the address's own path, so a later Address with the same path replaces
     * the earlier one; a Hashtable throws NullPointerException on a null path.
     */
    public static void registerAddress(Address address) {
        addresses.put(address.getPath(), address);
    }

    public static void registerInterCeptor(String interceptID, Interceptor interceptor) {
        // First registration wins: a second interceptor under an existing ID is ignored rather
        // than replacing it.
        if (interceptorMap.get(interceptID) == null) {
            interceptorMap.put(interceptID, interceptor);
        }
    }

    /**
     * 装配 interceptor
     */
    public static Map<InterceptLinkPoint, Interceptor> matchInterCeptor(String[] interceptorNames, int[] interceptorPriority, List<String> interceptLinks, List<Integer> priority) {
        // Annotation entries go in first and config entries are added only for names not yet
        // present, so the annotation's priority wins on a clash. Example: names {a,b} with {5,-1}
        // and links {b,c} with {3,2} give weights a=5, b=-1, c=2; b's negative weight falls back
        // to its registered priority, say 1, so the map iterates a(5), c(2), b(1). Arrays or lists
        // of unequal or zero length are ignored as a whole.
        Map<InterceptLinkPoint, Interceptor> tMap = null;
        if (interceptorMap != null) {
            tMap = new TreeMap<>(new PriorityComparator());
            Map<String, Integer> interceptWeight = new HashMap<>();
            //判断文件中注解的interceptor
            if (interceptorNames != null && interceptorPriority != null && interceptorNames.length == interceptorPriority.length && interceptorNames.length > 0) {
                for (int i = 0; i < interceptorNames.length; i++) {
                    interceptWeight.put(interceptorNames[i], interceptorPriority[i]);
                }
            }

            //判断配置文件中的interceptor
            if (interceptLinks != null && priority != null && interceptLinks.size() == priority.size() && interceptLinks.size() > 0) {
                for (int i = 0; i < interceptLinks.size(); i++) {
                    String interceptKey = interceptLinks.get(i);
                    int interceptPriority = priority.get(i);
                    if (interceptWeight.get(interceptKey) == null) {
                        interceptWeight.put(interceptKey, interceptPriority);
                    }
                }
            }

            // A name with no registered interceptor still gets an entry, mapped to null, with its
            // link point's link and priority left unset.
            for (Map.Entry<String, Integer> entry : interceptWeight.entrySet()) {
                String key = entry.getKey();
                int iPriority = entry.getValue();
                Interceptor interceptor = interceptorMap.get(key);
                InterceptLinkPoint interceptLinkPoint = new InterceptLinkPoint();
                if (interceptor != null) {
                    if (iPriority < 0) {
                        interceptLinkPoint.setPriority(interceptor.getPriority());
                        interceptLinkPoint.setLink(key);
                    } else {
                        interceptLinkPoint.setPriority(iPriority);
                        interceptLinkPoint.setLink(key);
                    }
                }
                tMap.put(interceptLinkPoint, interceptor);
            }
        }
        return tMap;
    }


    /**
     * Scans every value and compares paths, which gives the same answer as a key lookup because
     * each entry is stored under its own path; null, empty or unregistered paths return null.
     */
    public static Address matchPath(String path) {
        if (path != null && !TextUtils.isEmpty(path)) {
            for (Address adress : addresses.values()) {
                if (adress.getPath().equals(path)) {
                    return adress;
                }
            }
        }
        return null;

    }

    /**
     * 判断 路由地址管理器是否为空
     */
    public static boolean isEmpty() {
        return addresses.isEmpty();
    }


    /**
     * Keys are the full route strings YxRouter joins from scheme, prefix and name; for example,
     * scheme yx:, prefix miaopai/ and name loginPage give the key for LoginActivity. Targets mix
     * activities, fragments and a dialog class.
     */
    public static void initAddress() {
        if (addresses == null) {
            addresses = new HashMap<>();
        }

        registerAddress(new Address("yx:miaopai/home.HomeActivity", HomeActivity.class));
        registerAddress(new Address("yx:miaopai/MpWebViewActivity", MpWebViewActivity.class));
        registerAddress(new Address("yx:miaopai/VSearchActivity", VSearchActivity.class));
        registerAddress(new Address("yx:miaopai/VerVideoDetailActivity", VerVideoDetailActivity.class));
        registerAddress(new Address("yx:miaopai/CashActivity", CashActivity.class));
        registerAddress(new Address("yx:miaopai/IncomeActivity", IncomeActivity.class));
        registerAddress(new Address("yx:miaopai/ShareIncomeActivity", ShareIncomeActivity.class));
        registerAddress(new Address("yx:miaopai/ModifyActivity", ModifyActivity.class));
        registerAddress(new Address("yx:miaopai/UserInfoActivity", UserInfoActivity.class));
        registerAddress(new Address("yx:miaopai/UserIconAcitivty", UserIconAcitivty.class));
        registerAddress(new Address("yx:miaopai/FansAndFollowActivity", FansAndFollowActivity.class));

        // 用户中心
        registerAddress(new Address("yx:miaopai/FragmentFollowMine", FollowMineFragment.class));
        registerAddress(new Address("yx:miaopai/BindInputPhoneNumActivity", BindInputPhoneNumActivity.class));
        registerAddress(new Address("yx:miaopai/BindInputPhoneVerifyNumActivity", BindInputPhoneVerifyNumActivity.class));
        registerAddress(new Address("yx:miaopai/BindPhoneActivity", BindPhoneActivity.class));
        registerAddress(new Address("yx:miaopai/BindWeiboActivity", BindWeiboActivity.class));
        registerAddress(new Address("yx:miaopai/ChangePhoneNumActivity", ChangePhoneNumActivity.class));
        registerAddress(new Address("yx:miaopai/ChangePhoneVerifyNumActivity", ChangePhoneVerifyNumActivity.class));
        registerAddress(new Address("yx:miaopai/FindPwdActivity", FindPwdActivity.class));
        registerAddress(new Address("yx:miaopai/loginPage", LoginActivity.class));
        registerAddress(new Address("yx:miaopai/user.UserSearchActivity", UserSearchActivity.class));
        registerAddress(new Address("yx:miaopai/user.UserSearchFragment", UserSearchFragment.class));
        registerAddress(new Address("yx:miaopai/FragmentLiked", LikedListFragment.class));
        registerAddress(new Address("yx:miaopai/FragmentSetting", SettingFragment.class));
        registerAddress(new Address("yx:miaopai/FragmentUploadRequest", UploadRequestFragment.class));

        registerAddress(new Address("yx:miaopai/SmallVieoCommentFragment", SmallVideoCommentDialog.class));


    }


    /**
     * Orders link points by descending priority for the TreeMap built in matchInterCeptor, so
     * higher numbers come first in iteration.
     */
    public static class PriorityComparator implements Comparator<InterceptLinkPoint> {
        @Override
        public int compare(InterceptLinkPoint lhs, InterceptLinkPoint rhs) {
            // Subtracting lhs from rhs puts the larger priority first; for example, lhs 5 against
            // rhs 2 gives -3, so the 5 sorts ahead.
            int result = rhs.getPriority() - lhs.getPriority();
            // Two distinct points with equal priority are ordered by identity hash code, which is
            // arbitrary but fixed for each object; the same object compares as zero.
            if (result == 0 && lhs != rhs) {
                // Equal priorities stay distinct keys.
                result = Integer.compare(System.identityHashCode(lhs), System.identityHashCode(rhs));
            }
            return result;
        }
    }
}
