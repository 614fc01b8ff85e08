/*
 * Holds the logged-in user for the process as a lazily loaded cache backed by four DAOs: the user
 * row plus its bind info, WeChat and phone rows. getCurrentUser reads the stored user on first
 * need and starts a Weibo friend sync, while save, update and delete write the whole user graph.
 * Save writes the child rows before the user, and delete removes the user first. Listener lists
 * are kept separately for sync, update and login events, and notification is manual: callers that
 * save a user must invoke the matching notify method themselves. logout deletes the cached user's
 * rows, clears the cache and then tells the sync listeners.
 */
package com.yixia.base.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.BaseApp;
import com.yixia.base.api.WeiboFriendsApi;
import com.yixia.base.database.BindInfoBeanDao;
import com.yixia.base.database.PhoneBeanDao;
import com.yixia.base.database.POUserDao;
import com.yixia.base.database.WechatBeanDao;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.BindInfoBean;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PhoneBean;
import com.yixia.bean.user.WechatBean;

import java.util.ArrayList;
import java.util.List;

public final class UserSession {

    public List<LoginListener> loginListeners;
    public List<UpdateListener> updateListeners;
    /**
     * Created eagerly at class load. The constructor is public, but getInstance, logout and
     * notifyLoginError all use this one instance.
     */
    private static UserSession instance = new UserSession();
    /**
     * Cache of the session user. Null means not loaded yet or logged out, and getCurrentUser
     * reloads from the database whenever it is null.
     */
    private POUser currentUser;
    private List<SyncListener> syncListeners;
    /**
     * Created lazily by initDaos, which each database method calls before its first query.
     */
    private POUserDao userDao;
    private PhoneBeanDao phoneDao;
    private WechatBeanDao wechatDao;
    private BindInfoBeanDao bindInfoDao;

    public static UserSession getInstance() {
        return instance;
    }

    public void addSyncListener(SyncListener listener) {
        syncListeners.add(listener);
    }

    public void removeSyncListener(SyncListener listener) {
        syncListeners.remove(listener);
    }


    /**
     * 回调
     */
    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        // A null or empty list returns early, so removing a listener from an unused session is a
        // no-op.
        if (loginListeners == null || loginListeners.size() <= 0) {
            return;
        }
        loginListeners.remove(listener);
    }


    /**
     * 回调2
     */
    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        if (updateListeners == null || updateListeners.size() <= 0)
            return;
        updateListeners.remove(listener);
    }

    public UserSession() {
        syncListeners = new ArrayList<>();
        loginListeners = new ArrayList<>();
        updateListeners = new ArrayList<>();
    }

    /**
     * 本地化一个用户信息
     */
    public void loadCurrentUser() {
        initDaos();
        try {
            // Sorting on _id with the ascending flag false and taking the first row picks the user
            // with the highest _id. An empty table gives null.
            this.currentUser = userDao.queryBuilder().orderBy("_id", false).queryForFirst();
            // Runs only when the query succeeds; syncWeibo itself returns early for a null user.
            syncWeibo(currentUser);
        } catch (Exception e) {
            Logger.e("initLogin e:" + e.getMessage());
            e.printStackTrace();
        }
        Logger.e("initLoginUser:" + this.currentUser);
        // Runs even after a failed query, so currentUser keeps whatever it held before.
        setCurrentUser(this.currentUser);
    }


    /**
     * 保存用户信息
     */
    public void saveUserInfo(POUser user) {
        try {
            initDaos();
            Logger.e("savaUserInfo:" + user);
            // Child rows are created before the bind info and the user row. A WeChat entry with an
            // empty openid or a phone entry with an empty number is skipped, but the bind info is
            // still created.
            BindInfoBean bind_info = user.getBind_info();
            if (bind_info != null) {
                WechatBean wechatBean = bind_info.getWechat();
                if (wechatBean != null) {
                    if (!TextUtils.isEmpty(wechatBean.getOpenid())) {
                        wechatDao.create(wechatBean);
                    }
                }
                PhoneBean phoneBean = bind_info.getPhone();
                if (phoneBean != null) {
                    if (!TextUtils.isEmpty(phoneBean.getPhone())) {
                        phoneDao.create(phoneBean);
                    }
                }
                bindInfoDao.create(bind_info);
            }
            // Neither the cache nor the listeners are touched here. Any exception, including one
            // from a null user, is logged and swallowed, so the caller cannot tell whether the row
            // was written.
            int id = userDao.create(user);
            Logger.e("savaUserInfo id:" + id);
        } catch (Exception e) {
            Logger.e("savaUserInfo e:" + e.getMessage());
        }
    }


    /**
     * 更新用户信息
     */
    public void updateUserInfo(POUser user) {
        Logger.e("updateUserInfo:" + user);
        initDaos();
        // Unlike saving, this method has no try block, so database errors reach the caller. Child
        // rows are also updated without checking the openid or the phone number.
        BindInfoBean bind_info = user.getBind_info();
        if (bind_info != null) {
            WechatBean wechatBean = bind_info.getWechat();
            if (wechatBean != null) {
                wechatDao.update(wechatBean);
            }
            PhoneBean phoneBean = bind_info.getPhone();
            if (phoneBean != null) {
                phoneDao.update(phoneBean);
            }
            new BindInfoBeanDao(BindInfoBean.class).update(bind_info);
        }
        userDao.update(user);
    }

    /**
     * 删除用户信息
     */
    public void deleteUserInfo(POUser currentUser) {
        initDaos();
        Logger.e("deleteUserInfo:" + currentUser);
        // The user row is deleted first, then its bind info, WeChat and phone rows. The null check
        // guards only the child deletions.
        userDao.delete(currentUser);
        if (currentUser != null) {
            BindInfoBean bind_user = currentUser.getBind_info();
            if (bind_user != null) {
                bindInfoDao.delete(bind_user);
                WechatBean wechat = bind_user.getWechat();
                if (wechat != null) {
                    wechatDao.delete(wechat);
                }
                PhoneBean phone = bind_user.getPhone();
                if (phone != null) {
                    phoneDao.delete(phone);
                }
            }
        }
    }

    public String getToken() {
        // Returns an empty string rather than null when no user is stored. While the cache is
        // empty, each getCurrentUser call queries the database, and this line makes two such
        // calls.
        return getCurrentUser() != null ? getCurrentUser().getToken() : "";
    }

    public String getSuid() {
        return getCurrentUser() != null ? getCurrentUser().getSuid() : "";
    }

    public void logout() {

        try {
            // Uses the cached field directly, so if no user was ever loaded, null is passed
            // instead of triggering getCurrentUser's lazy load. If deletion throws, the cache is
            // not cleared and no listener gets onLogout, because the Throwable is swallowed.
            getInstance().deleteUserInfo(currentUser);
            currentUser = null;
            // Loops by index over the live list, and an exception from one listener ends
            // notification of the rest.
            for (int i = 0; i < syncListeners.size(); i++) {
                SyncListener syncListener = syncListeners.get(i);
                syncListener.onLogout();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * saveUserInfo does not call this, so sync listeners hear about a save only when a caller
     * invokes it.
     */
    public void notifySyncListenersSaved(POUser user) {

        try {
            for (int i = 0; i < syncListeners.size(); i++) {
                SyncListener syncListener = syncListeners.get(i);
                syncListener.onUserSaved(user);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * 通知更新用户
     */
    public void notifyUpdateListeners(POUser user) {

        try {
            // Same rule as the other loops: the first listener that throws silently stops the
            // rest.
            for (int i = 0; i < updateListeners.size(); i++) {
                UpdateListener updateListener = updateListeners.get(i);
                updateListener.onUserUpdated(user);
            }
        } catch (Throwable e) {

        }
    }

    public POUser getCurrentUser() {
        // A null cache triggers a database read on every call until a user row exists, so hasUser
        // and isLogin also hit the database while logged out.
        if (currentUser == null) {
            loadCurrentUser();
        }
        return currentUser;
    }

    private void initDaos() {
        // Each wrapper is rebuilt when it is missing or when its getDao() returns null. A wrapper
        // whose underlying DAO was not obtained is therefore retried on the next call.
        if (userDao == null) {
            userDao = new POUserDao(POUser.class);
        }
        if (userDao.getDao() == null) {
            userDao = new POUserDao(POUser.class);
        }
        if (phoneDao == null) {
            phoneDao = new PhoneBeanDao(PhoneBean.class);
        }
        if (phoneDao.getDao() == null) {
            phoneDao = new PhoneBeanDao(PhoneBean.class);
        }
        if (wechatDao == null) {
            wechatDao = new WechatBeanDao(WechatBean.class);
        }
        if (wechatDao.getDao() == null) {
            wechatDao = new WechatBeanDao(WechatBean.class);
        }
        if (bindInfoDao == null) {
            bindInfoDao = new BindInfoBeanDao(BindInfoBean.class);
        }
        if (bindInfoDao.getDao() == null) {
            bindInfoDao = new BindInfoBeanDao(BindInfoBean.class);
        }
    }

    public void setCurrentUser(POUser currentUser) {
        this.currentUser = currentUser;
    }


    /**
     * 是不是登録一个用户
     *
     * @return true if user isLogin, and false if user not
     */
    @Deprecated
    public boolean isLogin() {
        // True only if a user row exists and that user reports isLogin, while hasUser checks only
        // that the row exists.
        boolean result = getCurrentUser() != null && getCurrentUser().isLogin();
        return result;
    }


    /**
     * 是否登陆
     */
    public boolean hasUser() {
        return getCurrentUser() != null;
    }

    public interface SyncListener {
        void onUserSaved(POUser user);

        void onLogout();
    }

    public interface UpdateListener {
        void onUserUpdated(POUser user);

    }

    public interface LoginListener {
        void onUserChanged(POUser user);

        void onLoginError(POUser user, String error);
    }


    /**
     * 微博授权同步
     */
    public static void syncWeibo(POUser user) {
        // 不在主进程的时候不需要异步

        if (!BaseApp.getInstance().getApplicationInfo().packageName.equals(getProcessName(BaseApp.getInstance()))) {
            // Returns early when the current process name differs from the package name, that is,
            // outside the main process. A null name from getProcessName also ends here, because
            // equals(null) is false.
            return;
        }
        if (user == null) {
            return;
        }
        // Both the Weibo id and the token must be non-empty. The request is fire-and-forget:
        // success is only logged and no result is stored.
        if (user.getSinaWeibo() != null && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId()) && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboToken())) {
            ApiFactory.create().create(WeiboFriendsApi.class)
                    .asyncWeiboFriends(user.getSinaWeibo().getWeiboId(), user.getSinaWeibo().getWeiboToken())
                    .subscribe(new SimpleApiCall<String>() {
                        @Override
                        public void onNext(String s) throws Exception {
                            Logger.e("weibo_sync", "异步同步微博成功");
                        }
                    });
        } else {
            Logger.e("weibo_sync", "微博信息缺失 ---- 异步同步微博失败");
        }
    }


    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        // Scans the running processes linearly for this pid and returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Only onLoginError is called, never onUserChanged. An exception from a listener stops the
     * loop and is swallowed.
     */
    public void notifyLoginError(POUser user, String error) {
        try {
            // Reads the singleton's list rather than this object's, so calling this on another
            // UserSession still reaches the shared listeners.
            if (getInstance() != null && getInstance().loginListeners != null && getInstance().loginListeners.size() > 0) {
                for (int i = 0; i < getInstance().loginListeners.size(); i++) {
                    UserSession.LoginListener loginListener = getInstance().loginListeners.get(i);
                    loginListener.onLoginError(user, error);
                }
            }
        } catch (Exception e) {

        }
    }
}
