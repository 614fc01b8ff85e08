/*
 * Builds the header of a side drawer (avatar, nickname, login button, sign-in badge, an income
 * panel and a column of menu rows) and keeps it in step with the user session. Most clickable
 * children carry an Integer tag and share one click handler that routes by tag: 0 for the profile
 * area, -2 for the income panel, and a label string id for each menu row. Attaching to the window
 * subscribes to UserSession and registers with a FragmentHost context, which can then call
 * notifyChange to fetch the newcomer red packet and the income figures. Detaching removes the
 * session listeners. Sign-in state is handled by the shared SignInManager and runs only when the
 * task feature is enabled.
 */
package com.yixia.videoeditor.home.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.AppSettings;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.Priority;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.IncomeBean;
import com.yixia.bean.user.bean.NewerRedBean;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.bridge.host.Refreshable;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.event.action.Action;
import com.yixia.event.action.ActionRegistry;
import com.yixia.mp_home.R;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareUtils;
import com.yixia.signin.SignInManager;
import com.yixia.signin.SignInTip;
import com.yixia.utils.TaskWebOpener;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.view.ShareMenuDialog;
import com.yixia.video.videoeditor.view.FullScreenDialog.DialogBuilder;
import com.yixia.videoeditor.home.api.HomeApi;
import com.yixia.videoeditor.home.api.HomeRouteService;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 侧滑抽屉 用户登录区
 */
public class HomeUserView extends FrameLayout implements View.OnClickListener, UserSession.SyncListener, UserSession.UpdateListener, Refreshable {
    private ImageView signInView;
    private TextView loginView;
    private TextView nameView;
    private MpImageView avatarView;

    private ViewGroup incomeView;
    private TextView cashView;
    private TextView goldView;
    private TextView totalView;
    /**
     * Created at the end of initView and used only by getCashInfo and getRedInfo.
     */
    private HomeApi homeService;
    /**
     * The task row, kept so its income figure can be updated; it stays null when the map holds no
     * task entry.
     */
    private HomeUserSettingItem taskItem;
    /**
     * Created on the first share and reused after that.
     */
    private ShareMenuDialog shareDialog;
    /**
     * The Context given at construction; it is the host for the drawer callback and the red-packet
     * dialog.
     */
    private Context hostContext;

    private SignInTip signInTip;
    private DialogBuilder redDialog;
    /**
     * Maps a menu label id to an icon id. LinkedHashMap keeps insertion order, and that order is
     * the order of the rows in the drawer.
     */
    private static final Map<Integer, Integer> menuItemIcons = new LinkedHashMap<>();
    /**
     * Gate checked before the user page opens; each constructor sets it to the LoginGate instance.
     */
    public InstallChecker loginChecker ;
    private LinearLayout itemContainer;

    static {
        // Filled once when the class loads, so whether the task and wallet rows exist depends on
        // taskEnabled at that moment; later changes to the setting add or remove nothing.
        menuItemIcons.put(R.string.mphome_menu_item_msg, R.drawable.mphome_drawer_msg);
        if (AppSettings.getInstance().taskEnabled) {
            menuItemIcons.put(R.string.mphome_menu_item_task, R.drawable.mphome_drawer_task);
            menuItemIcons.put(R.string.mphome_menu_item_wallet, R.drawable.mphome_drawer_wallet);
        }
        menuItemIcons.put(R.string.mphome_menu_item_liked, R.drawable.mphome_drawer_liked);
        menuItemIcons.put(R.string.mphome_menu_item_report, R.drawable.mphome_drawer_report);
        menuItemIcons.put(R.string.mphome_menu_item_setting, R.drawable.mphome_drawer_setting);
    }

    public HomeUserView(@NonNull Context context) {
        super(context);
        loginChecker = LoginGate.getInstance();
        initView(context);
    }

    public HomeUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loginChecker = LoginGate.getInstance();
        initView(context);
    }

    public HomeUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loginChecker = LoginGate.getInstance();
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("HomeUserView", "onDetachedFromWindow");
        // Mirrors the two additions in onAttachedToWindow, so a detached view is taken off both
        // session listener lists.
        UserSession.getInstance().removeSyncListener(this);
        UserSession.getInstance().removeUpdateListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("HomeUserView", "onAttachedToWindow + loadData");
        // Subscribes again on each attach, then registers with the host and repaints from the
        // current session, since callbacks sent while the view was detached may have been missed.
        UserSession.getInstance().addSyncListener(this);
        UserSession.getInstance().addUpdateListener(this);
        registerHost();
        refreshUserInfo();

    }

    /**
     * Tracks the last state drawn: true after refreshUserInfo shows a logged-in user, false after
     * showLoggedOutState.
     */
    private boolean loggedIn = false;

    public void initView(Context context) {
        // Android resource ids are positive, so the root's -1 tag matches no branch in onClick;
        // taps on empty drawer space are taken and do nothing.
        setTag(-1);
        hostContext = context;
        inflate(getContext(), R.layout.mphome_drawer_user, this);
        avatarView = (MpImageView) findViewById(R.id.mphome_drawer_user_icon);
        nameView = (TextView) findViewById(R.id.mphome_drawer_user_name);
        signInView = (ImageView) findViewById(R.id.mphome_drawer_user_signin);
        loginView = (TextView) findViewById(R.id.mphome_drawer_user_login);
        // Tag 0 sends the avatar, nickname and login button to the login-check branch in onClick.
        avatarView.setTag(0);
        nameView.setTag(0);
        loginView.setTag(0);

        cashView = (TextView) findViewById(R.id.mphome_drawer_user_cash);
        goldView = (TextView) findViewById(R.id.mphome_drawer_user_gold);
        totalView = (TextView) findViewById(R.id.mphome_drawer_user_total);
        incomeView = (ViewGroup) findViewById(R.id.mphome_drawer_user_income);
        // Tag -2 sends taps on the income panel to the same branch as the wallet row.
        incomeView.setTag(-2);
        if (!AppSettings.getInstance().taskEnabled) {
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            incomeView.setVisibility(INVISIBLE);
        }
        incomeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        signInView.setOnClickListener(signInClickListener);
        // The badge has its own debounced listener and stays hidden until loadSignInStatus
        // receives a config.
        signInView.setEnabled(true);
        signInView.setVisibility(GONE);
        setOnClickListener(this);
        itemContainer = ((LinearLayout) findViewById(R.id.mphome_drawer_item_container));
        // One row per map entry, in map order. Each row's tag is its label id, and onClick and
        // setUnReadCount find the row by that tag.
        for (Map.Entry<Integer, Integer> entry : menuItemIcons.entrySet()) {
            HomeUserSettingItem item = new HomeUserSettingItem(getContext());
            item.setData(entry.getKey(), entry.getValue());
            itemContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            item.setTag(entry.getKey());
            item.setOnClickListener(this);
            if (R.string.mphome_menu_item_share == entry.getKey()) {
                // 去掉最后一个分隔线
                item.setPadding(item.getPaddingLeft(), item.getPaddingTop(), item.getPaddingRight(), 0);
            }
            if (R.string.mphome_menu_item_task == entry.getKey()) {
                taskItem = item;
            }
        }
        if (AppSettings.getInstance().taskEnabled) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_login_getred);
            //要记得给设置一下大小 不然你会发现你的Drawable壹点用东都没有
            int signLoginWH = ConvertToUtils.dp2Px(38);
            drawable.setBounds(0, 0, ConvertToUtils.dp2Px(39), signLoginWH);
            loginView.setCompoundDrawables(null, null, drawable, null);
            loginView.setText("登录领红包");
        } else {
            loginView.setText("登录");
        }
        // Draws the current session right away, before the view is attached.
        refreshUserInfo();
        if (AppSettings.getInstance().taskEnabled) {
            // loginListener is registered only when tasks are enabled, which matches the guards in
            // the sign-in methods.
            ActionRegistry.register(loginListener);
            loadSignInStatus();
        }
        homeService = ApiFactory.create().create(HomeApi.class);
    }

    /**
     * 用户保存时回调
     */
    @Override
    public void onUserSaved(POUser user) {
        // A saved user means the session changed, so the header, the sign-in badge and the income
        // figures are reloaded together; getCashInfo writes zeros itself if nobody is logged in.
        refreshUserInfo();
        if (AppSettings.getInstance().taskEnabled) {
            loadSignInStatus();
        }
        getCashInfo();
        Log.e("HomeUserView", "onLogin + loadData");
    }

    /**
     * 用户登出时回调
     */
    @Override
    public void onLogout() {
        Log.e("HomeUserView", "onLogout + clearData");
        showLoggedOutState();
        // Cancelling a pending income request keeps a late response from writing figures over the
        // zeros set below.
        if (null != getIncomeRequest) {
            getIncomeRequest.cancel();
        }
        cashView.setText("0");
        goldView.setText("0");
        totalView.setText("0");
    }

    public void setUnReadCount(Object tag, int size) {
        // Finds a row by the tag initView gave it, such as a label string id. A view found by the
        // tag that is not a settings row is ignored. A count above zero shows the dot, and zero or
        // less hides it.
        View view = findViewWithTag(tag);
        if (null != view && view instanceof HomeUserSettingItem) {
            HomeUserSettingItem item = (HomeUserSettingItem) view;
            item.setSpotViewShow(size > 0);
        }
    }

    public void refreshUserInfo() {
        POUser poUser = UserSession.getInstance().getCurrentUser();
        // A user object that is not logged in is treated the same as no user.
        if (poUser != null && poUser.isLogin()) {
            // An empty avatar URL falls back to the unset-avatar image, which is a different image
            // from the default avatar shown when logged out.
            if (TextUtils.isEmpty(poUser.getAvatar())) {
                PhotoUtils.setImage(avatarView, PhotoUtils.getResUri(R.drawable.mpuilibs_unset_avatar));
            } else {
                PhotoUtils.setImage(avatarView, poUser.getAvatar());
            }
            // A 2 dp white border, converted to pixels for this display.
            avatarView.setRoundBound(ConvertToUtils.dipToPX(getContext(), 2.0F), Color.WHITE);
            nameView.setText(poUser.getNick());
            loginView.setVisibility(GONE);
            loggedIn = true;
        } else {
            showLoggedOutState();
        }
    }

    private void showLoggedOutState() {
        PhotoUtils.setImage(avatarView, PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
        nameView.setText(R.string.mphome_nologin_user_name);
        loginView.setVisibility(VISIBLE);
        // The badge image is reset and the SignInManager cleared only when tasks are enabled; the
        // badge is hidden in either case.
        if (AppSettings.getInstance().taskEnabled) {
            signInView.setImageResource(R.drawable.mphome_red_un_sign_in);
            //停止签到倒计时
            SignInManager.getInstance(getContext()).pauseCountdown();
            //重置签到任务数据信息
            SignInManager.getInstance(getContext()).resetTask();
        }
        signInView.setVisibility(GONE);
        loggedIn = false;
        // taskItem is null when no task row was built.
        if (null != taskItem) {
            taskItem.setIncome(0);
        }
    }

    private void closeHostDrawer() {
        Context context = getContext();
        // Only a FragmentHost context has a drawer to close; with any other context nothing
        // happens.
        if (context instanceof FragmentHost) {
            ((FragmentHost) context).closeDrawer();
        }
    }

    public void resetSignIn() {
        // Used by loginListener. It clears the manager's countdown and task data before
        // loadSignInStatus asks for a fresh config.
        if(AppSettings.getInstance().taskEnabled) {
            Logger.e("jdoe","凌晨了 重启 倒计时");
            //停止签到倒计时
            SignInManager.getInstance(getContext()).pauseCountdown();
            //重置签到任务数据信息
            SignInManager.getInstance(getContext()).resetTask();
            loadSignInStatus();
        }

    }

    public void loadSignInStatus() {
        // Returns when tasks are off or nobody is logged in, so the badge keeps the state it
        // already has.
        if (!AppSettings.getInstance().taskEnabled) {
            return;
        }
        POUser user = UserSession.getInstance().getCurrentUser();
        if (user == null || !user.isLogin()) {
            return;
        }
        // The callback is given to the shared SignInManager before requestConfig, so the config
        // result reaches this view's handlers.
        SignInManager.getInstance(getContext()).setCallback(new SignInManager.SignInCallback() {
            @Override
            public void onConfigLoaded(int isSigned) {
                // Any loaded config shows the badge. isSigned 0 means not yet signed today and
                // starts the countdown; any other value shows the signed image.
                signInView.setVisibility(VISIBLE);
                if (isSigned == 0) {
                    signInView.setImageResource(R.drawable.mphome_red_un_sign_in);
                    Logger.e("jdoe","今天没有签到");
                    SignInManager.getInstance(getContext()).startCountdown();

                } else {
                    Logger.e("jdoe","今天已经签到了");

                    signInView.setImageResource(R.drawable.mphome_red_sign_in);
                }
            }

            @Override
            public void onConfigFailed() {
                // A failed config hides the badge and resets its image, so a later success starts
                // from the unsigned look.
                signInView.setVisibility(GONE);
                signInView.setImageResource(R.drawable.mphome_red_un_sign_in);
            }

            @Override
            public void onSignedIn() {
                // A successful sign-in swaps the image and stops the countdown.
                signInView.setImageResource(R.drawable.mphome_red_sign_in);
                SignInManager.getInstance(getContext()).pauseCountdown();
                Logger.e("jdoe","今天签到成功了");

            }
        });
        SignInManager.getInstance(getContext()).requestConfig();
    }

    /**
     * Registered with ActionRegistry in initView. It does nothing unless a logged-in user exists,
     * and then restarts the sign-in cycle through resetSignIn.
     */
    public Action loginListener = new Action() {
        @Override
        public void run() {
            POUser user = UserSession.getInstance().getCurrentUser();
            if (user == null || !user.isLogin()) {
                return;
            }
            if (AppSettings.getInstance().taskEnabled) {
                resetSignIn();
            }

        }
    };

    /**
     * Time of the last accepted sign-in tap; the starting value of 0 lets the first tap through.
     */
    private long lastSignClick = 0;

    public OnClickListener signInClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap 500 ms or less after the last accepted one is dropped. Example: taps at 1000,
            // 1300 and 1600 ms send two sign-ins, because 1300 - 1000 = 300 is too soon and 1600 -
            // 1000 = 600 is not.
            if (System.currentTimeMillis() - lastSignClick > 500) {
                SignInManager.getInstance(getContext()).onManualSignIn();
                lastSignClick = System.currentTimeMillis();
            }
        }
    };

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view with no Integer tag is ignored.
        if (null == tag || !(tag instanceof Integer)) {
            return;
        }
        int action = ((int) tag);
        // A router service is created for each click. Each page is opened by passing the canonical
        // class name of the fragment it returns to BaseContainerActivity.
        YxRouter yxRouter = new YxRouter();
        HomeRouteService routerService = yxRouter.createRouterService(getContext(),HomeRouteService.class);
        if (action == R.string.mphome_menu_item_msg) {
            String canonicalName = routerService.getMessagePage().getV4Fragment().getClass().getCanonicalName();
            BaseContainerActivity.start(getContext(), canonicalName, new Bundle());
            closeHostDrawer();
        } else if (action == R.string.mphome_menu_item_video) {
        } else if (action == R.string.mphome_menu_item_liked) {
            String canonicalName = routerService.getLikedPage().getV4Fragment().getClass().getCanonicalName();
            Bundle data = new Bundle();
            // The liked page receives the current user's suid in its arguments.
            data.putString("suid", UserSession.getInstance().getSuid());
            BaseContainerActivity.start(getContext(), canonicalName, data);
            closeHostDrawer();
        } else if (action == R.string.mphome_menu_item_wallet || action == -2) {
            routerService.openIncomePage();
            // 关闭侧滑
            closeHostDrawer();
            DeliverStatistics.getInstance().reportIncomePageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.sourceCode + "");
        } else if (action == R.string.mphome_menu_item_report) {
            String canonicalName = routerService.getReportPage().getV4Fragment().getClass().getCanonicalName();
            BaseContainerActivity.start(getContext(), canonicalName, new Bundle());
            closeHostDrawer();
        } else if (action == R.string.mphome_menu_item_setting) {
            String canonicalName = routerService.getSettingPage().getV4Fragment().getClass().getCanonicalName();
            BaseContainerActivity.start(getContext(), canonicalName, new Bundle());
            closeHostDrawer();
        } else if (action == R.string.mphome_menu_item_share) {
            closeHostDrawer();
            showShareDialog(getContext());
        } else if (action == R.string.mphome_menu_item_task) {
            // 用户个人中心也带上任务中心入口
            closeHostDrawer();
            openTaskCenter();
        } else if (0 == action) {
            // Tag 0 comes from the avatar, nickname or login button; the user page opens only when
            // checkLogin returns true.
            boolean installed = loginChecker.checkLogin(getContext());
            if (installed) {
                routerService.openUserPage();
            }
        }
    }

    public void showShareDialog(Context context) {
        // The dialog is built once, with the first context passed in, and reused. The visibility
        // flags and a new click listener are applied on every show.
        if (shareDialog == null) {
            shareDialog = new ShareMenuDialog(context, false);
        }
        shareDialog.showAtGravity(Gravity.BOTTOM);
        shareDialog.setShareLayoutVisible(true);
        shareDialog.setCopyUrlVisible(false);
        shareDialog.setReportVisible(false);
        shareDialog.setClickListener(new ShareClickListener(this));
    }

    /**
     * A static nested class that holds the view through an explicit field. The weixin button sends
     * the app icon bitmap with false and weixin_friends sends it with true.
     */
    private static class ShareClickListener implements OnClickListener {
        HomeUserView homeView;

        public ShareClickListener(HomeUserView view) {
            this.homeView = view;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (R.id.weixin == id) {// 微信
                ShareUtils.newInstance().sendWXBitMap(view.getContext(), BitmapFactory.decodeResource(view.getResources(), ActivityStackManager.getAppIcon(view.getContext())), false);
            } else if (R.id.weixin_friends == id) {// 微信朋友圈
                ShareUtils.newInstance().sendWXBitMap(view.getContext(), BitmapFactory.decodeResource(view.getResources(), ActivityStackManager.getAppIcon(view.getContext())), true);
            }
            // Every tap closes the dialog, including taps on ids other than the two WeChat
            // buttons.
            if (null != homeView && null != homeView.shareDialog) {
                homeView.shareDialog.dismiss();
            }
        }
    }

    @Override
    public void onUserUpdated(POUser user) {
        // Only the header is repainted; the sign-in state and income figures stay as they are.
        refreshUserInfo();
    }

    /**
     * Kept so that a newer income request, or a logout, can cancel the one in flight.
     */
    private ApiCall<IncomeBean> getIncomeRequest;

    private ApiCall<NewerRedBean> getRedRequest;
    /**
     * 获取用户收益信息
     */
    private void getRedInfoAndIncomeInfo() {
        // A logged-in user who has not claimed the newcomer packet gets the packet request, whose
        // handlers fetch income afterwards. Otherwise income is fetched directly.
        if (!AppSettings.getInstance().newerRedClaimed && UserSession.getInstance().isLogin()) {
            getRedInfo();
        } else {
            getCashInfo();
        }
    }
    /**
     * 获取用户收益信息
     */
    private void getCashInfo() {
        if (!UserSession.getInstance().isLogin()) {
            cashView.setText("0");
            goldView.setText("0");
            totalView.setText("0");
            return;
        }
        // Cancelling the previous request leaves only the latest one to update the figures.
        if (null != getIncomeRequest) {
            getIncomeRequest.cancel();
        }
       getIncomeRequest = homeService.getIncome();
        getIncomeRequest.subscribe(new SimpleApiCall<IncomeBean>() {
            @Override
            public void onNext(IncomeBean bean) throws Exception {
                // Cash comes from remain_money and total from total_money. Both the gold figure
                // and the task row show today_coin. A null body changes nothing.
                if (null != bean) {
                    animateNumber(cashView, bean.getRemain_money());
                    animateNumber(goldView, bean.getToday_coin());
                    animateNumber(totalView, bean.getTotal_money());
                    if (null != taskItem) {
                        taskItem.setIncome(bean.getToday_coin());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void animateNumber(final TextView textView, final float num) {
        // Zero and values above 10000 are written at once as float text, e.g. "0.0", with no
        // count-up.
        if (0 == num || num > 10000) {
            textView.setText(num + "");
            return;
        }
        // 获取显示字符的长度
        Paint paint = textView.getPaint();
        float textLength = paint.measureText(num + "");
        // 修改控件宽度, 来适应字符, 使不用textView宽度不同而导致阶梯跳视觉错误
        int textViewWidth = (int) (textLength) + 1;
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = textViewWidth;
        textView.invalidate();

        // The view tag mirrors the step shown, from 0 to 10; the counter itself lives in the task.
        textView.setTag(0);
        // Each call creates its own single-thread executor. It ticks every 50 ms starting at once,
        // so steps 0 to 10 take 11 ticks over about 500 ms.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            private int step = 0;

            @Override
            public void run() {
                // Tick n shows num * n / 10. For num 12.5 the texts run "0", "1.25", "2.5" and so
                // on up to "12.5"; "#.##" keeps at most two decimals and drops trailing zeros.
                final int tag = step++;
                final DecimalFormat decimalFormat = new DecimalFormat("#.##");
                final String format = decimalFormat.format((num * tag) / 10.0f);
                // The executor runs on a background thread, so each text change is posted to the
                // view's thread.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(format);
                        textView.setTag(tag + 1);
                    }
                });
                // After the step-10 text is posted, the executor is shut down, which ends the
                // schedule.
                if (tag == 10) {
                    executor.shutdownNow();
                }
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取新手红包信息和赚钱信息
     */
    private void getRedInfo() {
        // Returns without any request when nobody is logged in or tasks are off.
        if (!UserSession.getInstance().isLogin() || !AppSettings.getInstance().taskEnabled) {
            return;
        }
        if (null != getRedRequest) {
            getRedRequest.cancel();
        }
        getRedRequest = homeService.getNewerRed();
        getRedRequest.subscribe(new SimpleApiCall<NewerRedBean>() {
            @Override
            public void onNext(NewerRedBean bean) throws Exception {
                // The flag is set first in both handlers, so the next refresh skips the packet and
                // goes straight to getCashInfo.
                AppSettings.getInstance().newerRedClaimed = true;
                getCashInfo();
                if (null != bean) {
                    // coin_num is passed to the dialog as its text.
                    showRedPacketDialog(bean.getCoin_num());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 领取失败了, 也存成领取状态, 再调用便于获取用户收益信息的接口
                AppSettings.getInstance().newerRedClaimed = true;
                getCashInfo();
                // Only ApiException messages are shown as a toast here.
                if (e != null && e instanceof ApiException) {
                    ToastUtils.showToast(e.getMessage());
                }
            }
        });
    }

    public void showRedPacketDialog(final String text) {
        // Wraps the dialog in a SignInTip with Immediately priority and enqueues it on the shared
        // tip queue; the tip's callback builds and shows the dialog. Nothing happens when tasks
        // are off.
        if (AppSettings.getInstance().taskEnabled) {
            signInTip = new SignInTip();
            signInTip.setPriority(Priority.Immediately);
            signInTip.setCallback(new AbstractTask.Callback2() {
                @Override
                public void call() {
                    // Without a host context no dialog is built.
                    if (null == HomeUserView.this.hostContext) {
                        return;
                    }
                    try {
                        redDialog = new DialogBuilder(hostContext, com.example.mp_business.R.style.transparentdialog, R.layout.mphome_dialog_red).build();
                        redDialog.setTipQueue(signInTip);
                        TextView view = (TextView) redDialog.getContentView().findViewById(com.example.mp_business.R.id.sgined_money);
                        view.setText(text);
                        redDialog.show();
                        DeliverStatistics.getInstance().reportRedPageShow("4");
                        // A one-shot timer with a 1000 ms length and a 1000 ms interval; its empty
                        // onTick leaves onFinish to dismiss the dialog after one second.
                        CountDownTimer timer = new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (null != redDialog) {
                                    redDialog.dismiss();
                                }
                            }
                        };
                        if (null != timer) {
                            timer.start();
                        }
                    } catch (Exception e) {
                        // 出现异常, 就手动唤醒队列, 无异常的话, 不能唤醒, 否则以后的提示都不能显示了
                        if (null != signInTip) {
                            signInTip.wake();
                        }
                    }
                }
            });
            TaskQueueHolder.getInstance().enqueue(signInTip);
        }
    }

    private void registerHost() {
        // Lets a FragmentHost context keep this view as a Refreshable so it can call notifyChange;
        // this runs on each attach.
        if (null != hostContext && hostContext instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) hostContext;
            host.attachCallback(this);
        }
    }

    @Override
    public void notifyChange() {
        // Red-packet and income data are fetched only when the task feature is on.
        if (AppSettings.getInstance().taskEnabled) {
            getRedInfoAndIncomeInfo();
        }
    }

    /**
     * 打开任务中心
     */
    private void openTaskCenter() {
        // Opens the task web page, then reports the page view with "1" or "0" for the login state.
        TaskWebOpener.openTaskWebView(getContext());
        DeliverStatistics.getInstance().reportH5TaskPageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.sourceCode + "");
    }
}
