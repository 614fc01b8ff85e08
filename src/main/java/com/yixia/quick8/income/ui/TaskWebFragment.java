/*
 * A web task page on H5WebFragment that gives its script native actions and asks the page to
 * reload when user or share state changes. initUrl registers a session sync listener, a login
 * listener and this fragment on EventBus, and onDestroy removes all three. Every change path ends
 * in reloadData, which calls the page's "reloadData" handler. The triggers are a saved user, a
 * changed user, a ShareEventBean from ShareIncomeActivity, and a resume after the withdrawal page
 * was opened.
 */
package com.yixia.quick8.income.ui;

import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.quick8.income.bean.ShareEventBean;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.router.HomeRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.web.H5WebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskWebFragment extends H5WebFragment {

    private UserSession.SyncListener loginListener2 = new UserSession.SyncListener() {
        @Override
        public void onUserSaved(POUser u) {
            // Skips the reload when no web view exists yet.
            if (webView != null) {
                reloadData();
            }
        }

        @Override
        public void onLogout() {

        }
    };

    private UserSession.LoginListener infoListener = new UserSession.LoginListener() {
        @Override
        public void onUserChanged(POUser u) {
            // reloadData checks webView itself, so this needs no guard.
            reloadData();
        }

        @Override
        public void onLoginError(POUser u, String newToken) {

        }
    };

    /**
     * Set by the exchangeCash handler and consumed by the next onResume, so the page reloads once
     * when the user returns from the withdrawal page.
     */
    private boolean pendingReload;

    @Override
    public void initUrl() {
        super.initUrl();
        // Registrations made here are matched one by one in onDestroy.
        UserSession.getInstance().addSyncListener(loginListener2);
        UserSession.getInstance().addLoginListener(infoListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        webBackground.setImageResource(R.drawable.icon_task_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().removeSyncListener(loginListener2);
        UserSession.getInstance().removeLoginListener(infoListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first limits this to one reload per visit to the withdrawal page.
        if (pendingReload) {
            pendingReload = false;
            reloadData();
        }
    }

    @Override
    public void registerJsHandlers() {
        super.registerJsHandlers();
        // Handlers are registered only when a web view exists; script calls to these names then
        // run the blocks below.
        if (webView != null) {
            webView.registerHandler("bindPhone", new com.github.lzyzsd.jsbridge.BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (bridgeChecker != null) {
                        bridgeChecker.checkPhoneBind(getContext());
                    }
                }
            });
            webView.registerHandler("shareIncome", new com.github.lzyzsd.jsbridge.BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    shareIncome();
                }
            });
            webView.registerHandler("exchangeCash", new com.github.lzyzsd.jsbridge.BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Set before navigating so that the reload happens on return.
                    pendingReload = true;
                    openBurseWeb();
                }
            });
            webView.registerHandler("goHomePage", new com.github.lzyzsd.jsbridge.BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    YxRouter router = new YxRouter();
                    router.createRouterService(activity,HomeRouter.class).newHomeClear(0,true);
                }
            });
            webView.registerHandler("login", new com.github.lzyzsd.jsbridge.BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (bridgeChecker != null) {
                        bridgeChecker.checkLogin(getContext());
                    }
                }
            });
        }
    }


    private void shareIncome() {
        // Opens the share page only when checkLogin returns true.
        if (bridgeChecker.checkLogin(getContext())) {
            YxRouter router = new YxRouter();
            IncomeRouter inccomeRouter = router.createRouterService(getContext(), IncomeRouter.class);
            inccomeRouter.toShareIncome();
        }
    }

    private void reloadData() {
        if (webView != null) {
            // Sends an empty payload and ignores the page's reply.
            webView.callHandler("reloadData", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    private void openBurseWeb() {
        YxRouter router = new YxRouter();
        WebRouterApi webRouterApi = router.createRouterService(getContext(), WebRouterApi.class);
        webRouterApi.goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", ApiConfig.getWithdrawUrl());
    }

    /**
     * MAIN delivery runs reloadData on the UI thread, where the web view is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEventBean event) {
        reloadData();
    }

}
