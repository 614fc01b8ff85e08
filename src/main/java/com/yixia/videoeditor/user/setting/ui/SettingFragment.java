/*
 * Shows the settings screen. On view creation it wires each row to one click handler and sets the
 * logout row, version, bound phone and async cache size from the session and preferences. Clicks
 * then branch to: cache-clear and logout dialogs, an update check, protocol web pages, phone
 * binding, or a hidden test-mode entry on the title. Three UserSession listeners, registered in
 * onViewCreated and removed in onDestroy, keep the phone text current. onResume re-reads the
 * system notification permission into both the push module and the toggle.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.model.event.EventIds;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.mpuser.R;
import com.yixia.router.HomeRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.NotificationUtils;
import com.yixia.utils.update.UpdateChecker;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity;
import com.yixia.widget.dialog.TipDialog;
import com.yixia.widget.toast.ToastUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingFragment extends BaseTitleFragment implements View.OnClickListener {

    //点击时间
    private long lastClickTime = System.currentTimeMillis();
    //点击计数，连续点击标题进入测试模式
    private int clickCount;
    private TextView cacheSizeText;
    private UpdateChecker updateChecker;
    /**
     * 消息提醒开关
     */
    private CheckBox messageToggle;
    private LinearLayout clearCacheLayout, checkUpdateLayout;
    private TextView logoutView;
    private TextView protocolView;
    private TextView phoneNumberText;
    /**
     * Used by startPhoneBinding to make the user log in before binding a phone.
     */
    public InstallChecker loginHelper = LoginGate.getInstance();

    private LottieAnimationView cleaningAnimation;
    private LottieAnimationView cleanSuccessAnimation;

    private TextView versionText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        protocolView = (TextView) view.findViewById(R.id.setting_protocol);
        protocolView.setOnClickListener(this);
        view.findViewById(R.id.setting_user_protocol).setOnClickListener(this);
        view.findViewById(R.id.setting_info_protocol).setOnClickListener(this);
        cleaningAnimation = (LottieAnimationView) view.findViewById(R.id.cleaning_animation);
        // The cleaning animation loops until the clear result arrives; the success animation plays
        // once, so its end listener can hide it.
        cleaningAnimation.loop(true);
        cleanSuccessAnimation = (LottieAnimationView) view.findViewById(R.id.cleansucess_animation);
        cleanSuccessAnimation.loop(false);
        clearCacheLayout = (LinearLayout) view.findViewById(R.id.setting_clear);
        clearCacheLayout.setOnClickListener(this);
        logoutView = (TextView) view.findViewById(R.id.setting_logout);
        logoutView.setOnClickListener(this);

        // Visibility is set once here; later login or logout events do not change it while the
        // view exists.
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLogin()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        // The title also goes through onClick, where repeated taps count toward test mode.
        titleTextView.setOnClickListener(this);

        checkUpdateLayout = (LinearLayout) view.findViewById(R.id.setting_check_update);
        checkUpdateLayout.setOnClickListener(this);

        versionText = (TextView) view.findViewById(R.id.setting_check_update_version);

        TextView appNameText = (TextView) findView(view, R.id.tv_setting_appname);
        messageToggle = (CheckBox) findView(view, R.id.message_toggle);

        // Initial state comes from the push module; onResume later replaces it with the system
        // notification permission.
        messageToggle.setChecked(BaseApp.getInstance().getPushModule().isEnabled());
        // A click opens system notification settings. The CheckBox still flips its own checked
        // state on click, and refreshMessageToggle in onResume sets it back to the real
        // permission.
        messageToggle.setOnClickListener(toggleClickListener);


        cacheSizeText = (TextView) findView(view, R.id.setting_clear_cache_size);


        phoneNumberText = (TextView) findView(view, R.id.setting_phone_number);
        findView(view, R.id.setting_phone).setOnClickListener(this);

        findView(view, R.id.titleRight).setVisibility(View.GONE);

        setTitle(R.string.setting_title);
        // 获取数据显示
        loadSettings();

        // These three listeners all route to updatePhoneText so the phone row follows session
        // changes.
        UserSession.getInstance().addLoginListener(loginListener);
        UserSession.getInstance().addUpdateListener(updateListener);
        UserSession.getInstance().addSyncListener(syncListener);
    }

    /**
     * 获取数据显示
     */
    private void loadSettings() {
        // A stored true only leads to writing true again through markWeiboBound; a stored false
        // changes nothing.
        boolean b = AppPreferences.getSharePreferenceBoolean(getActivity(), "setting", "isBindWeibowangka", false);
        if (b) {
            markWeiboBound(true);
        }
        // A caller can pass isBind in the arguments to show the open toast and persist the bound
        // flag.
        if (getArguments() != null && getArguments().getBoolean("isBind", false)) {
            ToastUtils.showMessage(getActivity(), R.string.weibo_weika_open_toast);
            markWeiboBound(true);
        }
        versionText.setText("V" + ActivityStackManager.getInstance().getVersionName());
        // The phone row is filled only when the current user has a non-empty phone; otherwise it
        // keeps the text from the layout.
        if (UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null
                && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getPhone())) {

            updatePhoneText(UserSession.getInstance().getCurrentUser());
        }
        refreshCacheSize();
    }

    /**
     * A null user or an empty phone shows the unbound text; otherwise the number is shown with a
     * suffix prompting a change.
     */
    public void updatePhoneText(POUser user) {
        if (user != null && StringUtils.isNotEmpty(user.getPhone())) {
            phoneNumberText.setText(user.getPhone() + "  更换");
        } else {
            phoneNumberText.setText("未绑定");
        }

    }

    /**
     * Measures the image disk cache directory on an IO thread and sets the text on the main
     * thread; the null checks keep a late result from writing to a view that was never found.
     */
    private void refreshCacheSize() {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return FileUtils.getAutoFileOrFilesSize(
                        FileUtils.getCacheDiskPath(getContext(), PhotoUtils.FRESCO_DISK_PATH_MAIN).getPath());
            }
        })
                .subscribeOn(Schedulers.io()).asObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (cacheSizeText != null) {
                    cacheSizeText.setText("获取缓存大小失败");
                }
            }

            @Override
            public void onNext(String s) {
                showCacheSize(s);
            }

            private void showCacheSize(final String cacheSize) {
                if (cacheSizeText != null) {
                    cacheSizeText.setText(cacheSize);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ignored clicks do not move lastClickTime. For example, with lastClickTime 1000, a click
        // at 1200 is dropped and one at 1350 is accepted and becomes the new reference.
        long curTime = System.currentTimeMillis();
        // 防止快速重复点击
        if (curTime - lastClickTime < 300L) {
            return;
        }
        lastClickTime = curTime;
        int i = v.getId();
        if (i == R.id.titleLeft) {//返回按钮
            pop();
        } else if (i == R.id.setting_clear) {//清除本地缓存
            showClearCacheDialog();
        } else if (i == R.id.setting_logout) {//登出操作
            showLogoutDialog();
        } else if (i == R.id.titleText) {
            // Post-increment compares the old value: taps see 0 through 5 and do nothing, and the
            // seventh accepted tap sees 6, opens TestModeActivity and resets the count.
            if (clickCount++ > 5) {
                clickCount = 0;
                //启动测试模式
                Intent intent = new Intent(activity,TestModeActivity.class);
                activity.startActivity(intent);

            }
        } else if (i == R.id.setting_check_update) {//检查版本更新
            // Created on first use and then reused for later checks.
            if (updateChecker == null) {
                updateChecker = new UpdateChecker(BaseApp.getInstance());
            }
            updateChecker.checkVersion(false);
        } else if (i == R.id.setting_protocol) {//隐私协议
            // Each protocol row builds a router and opens its URL from ApiConfig in a web view.
            YxRouter yxRouter = new YxRouter();
            WebRouterApi webRouterApi = yxRouter.createRouterService(getContext(), WebRouterApi.class);
            webRouterApi.goWebView(ApiConfig.getPrivacyUrl());
        } else if (i == R.id.setting_info_protocol) {//社区公约
            YxRouter yxRouter = new YxRouter();
            WebRouterApi webRouterApi = yxRouter.createRouterService(getContext(), WebRouterApi.class);
            webRouterApi.goWebView(ApiConfig.getCommunityRulesUrl());

        } else if (i == R.id.setting_user_protocol) {//注册协议
            YxRouter yxRouter = new YxRouter();
            WebRouterApi webRouterApi = yxRouter.createRouterService(getContext(), WebRouterApi.class);
            webRouterApi.goWebView(ApiConfig.getRegisterProtocolUrl());
        } else if (i == R.id.setting_phone) {
            startPhoneBinding();


        }
    }

    /**
     * Runs only when checkLogin returns true and a current user exists. It passes true when the
     * user already has a phone and false when none is bound, so requirePhoneBind can tell a change
     * from a first binding.
     */
    public void startPhoneBinding() {
        if (loginHelper != null && loginHelper.checkLogin(getContext())) {
            if (UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null) {
                if (StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getPhone())) {
                    LoginGate.getInstance().requirePhoneBind(getContext(), true);
                } else {
                    LoginGate.getInstance().requirePhoneBind(getContext(), false);

                }
            }
        }
    }

    /**
     * Only the confirm button logs out: it ends the session, routes home and then dismisses the
     * dialog.
     */
    private void showLogoutDialog() {
        TipDialog tipDialog = new TipDialog.Builder(getActivity())
                .setTitle("退出登录")
                .setMessage("确定退出")
                .setLeftButton(getActivity().getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setRightButton(getActivity().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserSession.getInstance().logout();
                        HomeRouter homeRouter = new YxRouter().createRouterService(activity, HomeRouter.class);
                        homeRouter.logoutToHome(true);
                        dialog.dismiss();
                    }
                })
                .create();


        tipDialog.show();

    }

    /**
     * On confirmation, the looping cleaning animation starts and the image cache is cleared on an
     * IO thread. The result on the main thread swaps the animation for the one-shot success
     * animation, or shows a failure toast when the clear reported false.
     */
    private void showClearCacheDialog() {
        TipDialog tipDialog = new TipDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.hint))
                .setMessage(getActivity().getString(R.string.setting_clean_cache_image))
                .setLeftButton(getActivity().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setRightButton(getActivity().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // Exceptions from starting the animation are swallowed so the clear itself
                        // still runs.
                        try {
                            Log.e("tester", "-------clear do  run");
                            cleaningAnimation.setVisibility(View.VISIBLE);
                            cleaningAnimation.playAnimation();
                        } catch (Exception e) {
                        }
                        // Any exception from clearCache becomes a false result instead of an
                        // error, so onClearResult handles that case and the Throwable action is
                        // reached only by errors outside this catch.
                        Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                boolean result = true;
                                try {
                                    PhotoUtils.clearCache();
                                    result = true;
                                } catch (Exception e) {
                                    result = false;
                                }

                                return result;
                            }
                        })
                                .asObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean result) {
                                onClearResult(result);
                            }

                            public void onClearResult(final Boolean result) {

                                // The looping animation has to be stopped and hidden first on
                                // every outcome, or it would keep spinning behind the next state.
                                cleaningAnimation.pauseAnimation();
                                cleaningAnimation.cancelAnimation();
                                cleaningAnimation.setVisibility(View.GONE);
                                if (!result) {
                                    Toast.makeText(cleaningAnimation.getContext(), "清除缓存失败", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    return;
                                }
                                Log.e("tester", "-------clear sucess");
                                cleanSuccessAnimation.setVisibility(View.VISIBLE);
                                cleanSuccessAnimation.loop(false);
                                cleanSuccessAnimation.playAnimation();

                                // When the single success play ends, the view is cancelled and
                                // hidden again, ready for the next clear.
                                cleanSuccessAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        cleanSuccessAnimation.cancelAnimation();
                                        cleanSuccessAnimation.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                // Only on success is the dialog dismissed and the size set to
                                // "0b". On false a failure toast is shown earlier and the dialog
                                // is dismissed without the success animation.
                                if (result) {
                                    dialog.dismiss();
                                    if (cacheSizeText != null) {
                                        cacheSizeText.setText("0b");
                                    }
                                }
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onClearError(throwable);
                            }

                            // The error path stops the cleaning animation, plays the same success
                            // animation and always dismisses the dialog, but leaves the cache size
                            // text unchanged.
                            public void onClearError(Throwable throwable) {

                                cleaningAnimation.pauseAnimation();
                                cleaningAnimation.cancelAnimation();
                                cleaningAnimation.setVisibility(View.GONE);
                                Log.e("tester", "-------clear error");
                                cleanSuccessAnimation.setVisibility(View.VISIBLE);
                                cleanSuccessAnimation.playAnimation();
                                cleanSuccessAnimation.loop(false);

                                cleanSuccessAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        cleanSuccessAnimation.cancelAnimation();
                                        cleanSuccessAnimation.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                dialog.dismiss();
                            }
                        });


                    }

                }).create();
        // Touching outside cannot close the dialog, so it closes only through its buttons or the
        // clear callbacks.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * Only ever writes true, and only while the activity is alive; passing false does nothing.
     */
    public void markWeiboBound(boolean hasBound) {
        if (hasBound && getActivity() != null && !getActivity().isFinishing()) {
            AppPreferences.putSharePreference(getActivity(), "setting", "isBindWeibowangka", true);
        }
    }


    /**
     * 消息提醒开关--点击
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                NotificationUtils.openNotificationSetting(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 消息提醒开关--状态改变监听
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        }
    };

    /**
     * A saved user refreshes the phone row; logout is ignored here.
     */
    UserSession.SyncListener syncListener = new UserSession.SyncListener() {

        @Override
        public void onUserSaved(POUser user) {
            updatePhoneText(user);
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * A user change refreshes the phone row; login errors are ignored.
     */
    UserSession.LoginListener loginListener = new UserSession.LoginListener() {


        @Override
        public void onUserChanged(POUser user) {
            updatePhoneText(user);
        }

        @Override
        public void onLoginError(POUser user, String lastToken) {
        }
    };

    UserSession.UpdateListener updateListener = new UserSession.UpdateListener() {


        @Override
        public void onUserUpdated(POUser user) {

            updatePhoneText(user);
        }


    };

    @Override
    public void onResume() {
        super.onResume();
        // isBind on the activity intent shows the toast and sets the flag once; the intent is then
        // replaced with an empty one so the next resume does not repeat it.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("isBind", false)) {
            if (!getActivity().isFinishing()) {
                ToastUtils.showMessage(getActivity(), R.string.weibo_weika_open_toast);
                markWeiboBound(true);
                getActivity().setIntent(new Intent());

            }
        }
        refreshMessageToggle();
    }

    /**
     * The system notification permission is the source of truth. If a user turned notifications
     * off in settings, open is false, so push is disabled and the toggle is unchecked on return.
     */
    private void refreshMessageToggle() {

        boolean open = NotificationUtils.isNotificationEnabled(getContext());
        BaseApp.getInstance().getPushModule().setEnabled(open, null);
        messageToggle.setChecked(open);


    }

    /**
     * Reports a settings page event each time the fragment becomes visible, not only on first
     * creation.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        //用户操作行为统计
        ReportDispatcher.getInstance().dispatch(EventIds.SETTING_PAGE);
    }

    Handler handler4 = new Handler();





    /**
     * Removes the listeners added in onViewCreated so the session no longer calls back into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().removeLoginListener(loginListener);
        UserSession.getInstance().removeSyncListener(syncListener);
        UserSession.getInstance().removeUpdateListener(updateListener);

    }
}
