/*
 * Shows a user's earnings: a header with the balance, yesterday's money, today's coins and the
 * total, above a two-tab pager of gold and cash lists. onCreate builds the screen in the order
 * findViews, setupPager, initApi, bindListeners. onResume and each user sync call refreshIncome,
 * which cancels any pending header request and fills the header from the new reply. The balance
 * counts up through animateNumber. Taps open web pages or routes and send statistics, with cash
 * and share gated by loginChecker. onDestroy removes the sync listener and cancels the pending
 * request.
 */
package com.yixia.quick8.income.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.IncomeBean;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.deliver.statistics.ReportDispatcher;
import com.yixia.mpuser.R;
import com.yixia.quick8.income.api.IncomeApi;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.TaskWebOpener;
import com.yixia.video.videoeditor.ui.StatusBarManager;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.ViewPagerHelper;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.UIUtil;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.yixia.videoeditor.user.login.core.LoginGate;

import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IncomeActivity extends BaseActivity implements UserSession.SyncListener {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Index 0 is the gold tab and index 1 the cash tab, in step with tabFragments. Both the
     * navigator count and the adapter count come from this array's length.
     */
    private String[] tabTitles = new String[]{"金币", "现金"};
    /**
     * Created once with the activity; getItem hands back these same instances and never builds new
     * ones.
     */
    private BaseFragment[] tabFragments = new BaseFragment[]{new GoldListFragment(), new CashListFragment()};
    private TextView backButton;
    private TextView rightButton;
    private ImageView cashImage;
    private AppBarLayout appBarLayout;
    private View emptyView;
    private TextView cashText;
    private TextView yesterdayText;
    private TextView todayText;
    private TextView totalText;
    private View workView;
    private View shareView;
    private ApiService apiClient;
    private IncomeApi incomeApi;
    /**
     * The latest header request, kept so that the next refresh or onDestroy can cancel it before
     * its reply arrives.
     */
    private ApiCall<IncomeBean> incomeRequest;
    /**
     * The last non-null header reply; it stays null until the first one arrives.
     */
    private IncomeBean income;

    /**
     * Its checkLogin result decides whether the cash and share actions open a page or only log a
     * click.
     */
    public InstallChecker loginChecker = LoginGate.getInstance();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView, and only on devices where the manager
        // reports support.
        if (StatusBarManager.getInstance().isStatusBarSupported()) {
            StatusBarManager.getInstance().applyStatusBar(this, true, 0);
        }
        setContentView(R.layout.mpuser_activity_income);
        initViews();
    }

    private void initViews() {
        // Order matters here: every later step reads the view fields that findViews fills. initApi
        // has to finish before onResume, which follows onCreate, calls refreshIncome through
        // incomeApi.
        findViews();
        setupPager();
        initApi();
        bindListeners();
    }

    private void setupPager() {
        viewPager.setAdapter(new IncomeFragmentAdapter(getSupportFragmentManager()));
        setupIndicator();
        // The starting tab comes from the type value in the RouterBundle extra, defaulting to 0;
        // for example, type 1 opens the cash tab.
        viewPager.setCurrentItem(getIntent().getBundleExtra("RouterBundle").getInt("type", 0));
    }

    private void findViews() {
        indicator = (MagicIndicator) findViewById(R.id.mpuser_table);
        viewPager = (ViewPager) findViewById(R.id.mpuser_viewpager);
        backButton = (TextView) findViewById(R.id.titleLeft);
        rightButton = (TextView) findViewById(R.id.titleRight);
        cashImage = (ImageView) findViewById(R.id.mpuser_jumpcash_iv);
        appBarLayout = (AppBarLayout) findViewById(R.id.mpuser_appbar);
        emptyView = findViewById(R.id.mpuser_null);
        cashText = (TextView) findViewById(R.id.mpuser_cash_tv);
        yesterdayText = (TextView) findViewById(R.id.mpuser_income_yesterday);
        todayText = (TextView) findViewById(R.id.mpuser_income_today);
        totalText = (TextView) findViewById(R.id.mpuser_income_total);
        workView = findView(R.id.work);
        shareView = findView(R.id.share);
    }

    private void initApi() {
        // A new client is built per activity, and incomeApi is created from it once and reused by
        // every refresh.
        apiClient = ApiFactory.create();
        incomeApi = apiClient.create(IncomeApi.class);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guard against repeated taps for a short moment
                cashImage.setClickable(false);
                // The view is enabled again 200 ms later, even when the login check below fails.
                cashImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cashImage.setClickable(true);
                    }
                }, 200L);
                // Only a passed login check opens the withdraw page; the report sends "1" with
                // action "0". A failed check opens nothing and reports "0" with action "5".
                if (loginChecker.checkLogin(IncomeActivity.this)) {
                    openCashWeb();
                    DeliverStatistics.getInstance().reportIncomePageClick("1", ReportSource.PAGE_INCOME + "", "0");
                } else {
                    DeliverStatistics.getInstance().reportIncomePageClick("0", ReportSource.PAGE_INCOME + "", "5");
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiConfig.getIncomeRuleUrl());
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is passed on unchanged, and updateBackground compares only its
                // absolute size.
                updateBackground(i);
            }
        });
        // Registered here and removed in onDestroy, so onUserSaved can reach this activity only
        // while it exists.
        UserSession.getInstance().addSyncListener(this);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShareIncome();
            }
        });
        workView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWork();
                // The first argument is "1" when logged in and "0" otherwise; the page opens
                // either way.
                DeliverStatistics.getInstance().reportIncomePageClick(UserSession.getInstance().isLogin() ? "1" : "0",ReportSource.PAGE_INCOME+"","3");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 (gold) reports "1" and any other position reports "2". This also
                // fires when a title tap or setCurrentItem changes the page.
                DeliverStatistics.getInstance().reportIncomePageClick(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.PAGE_INCOME + "", position == 0? "1":"2");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the header is fetched
        // again each time the screen returns to the front.
        refreshIncome();
        ReportDispatcher.getInstance().reportPageShow(ReportSource.PAGE_INCOME);
    }

    private void refreshIncome() {
        // When logged out, no request is made and the header keeps whatever text it already shows.
        if (UserSession.getInstance().isLogin()) {
            if (incomeRequest != null) {
                // Cancelling the earlier request means only the newest reply writes to the views.
                incomeRequest.cancel();
            }
            incomeRequest = incomeApi.getEarnHeader();
            incomeRequest.subscribe(new SimpleApiCall<IncomeBean>() {
                @Override
                public void onNext(IncomeBean income) throws Exception {
                    // A null reply is ignored, so the header keeps its previous values.
                    if (income != null) {
                        IncomeActivity.this.income = income;
                        // Only the balance is animated; yesterday and total are prefixed with ￥,
                        // and today's coins are shown as a bare number.
                        animateNumber(cashText, income.getRemain_money());
                        yesterdayText.setText("￥" + income.getYesterday_money());
                        todayText.setText(income.getToday_coin() + "");
                        totalText.setText("￥" + income.getTotal_money());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void animateNumber(final TextView textView, final float value) {
        // Zero and values above 10000 skip the animation and show float text straight away; for
        // example, 12345.5 becomes "12345.5".
        if (value == 0 || value > 10000) {
            textView.setText(value + "");
        } else {
            // counts the shown value up in ten steps; the current step is kept in the task
            // A new executor is created on every call and shut down after the last step.
            final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            // The task runs every 50 ms, with steps 0 through 10, so it runs eleven times over
            // about half a second.
            executor.scheduleAtFixedRate(new Runnable() {
                private int step = 0;

                @Override
                public void run() {
                    final int tag = step++;
                    // Each step shows value*step/10 with at most two decimals and no trailing
                    // zeros. For example, with value 8.5, step 3 gives 2.55 and step 10 gives the
                    // full 8.5.
                    final String newText = new DecimalFormat("#.##").format(value * tag / 10f);
                    // The executor thread cannot touch the view, so each new text is posted to the
                    // view's thread.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(newText);
                        }
                    });
                    // After step 10 writes the full value, shutdownNow stops further runs and ends
                    // the executor's thread.
                    if (tag == 10) {
                        executor.shutdownNow();
                    }
                }
            }, 0, 50, TimeUnit.MILLISECONDS);
        }
    }

    private void updateBackground(int i) {
        // The threshold is 30 pixels of app bar offset; for example, -40 shows the gradient and
        // -20 leaves the view transparent.
        if (Math.abs(i) > 30) {
            emptyView.setBackgroundResource(R.drawable.gradient_income);
        } else {
            emptyView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    private void openWebView(String url) {
        new YxRouter().createRouterService(this, WebRouterApi.class).goWebView(url);
    }

    private void openCashWeb() {
        // Passes a fragment class name together with the withdraw URL, so the route can host that
        // fragment.
        new YxRouter().createRouterService(this, WebRouterApi.class).goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", ApiConfig.getWithdrawUrl());
    }

    private void openShareIncome() {
        // When logged out, only a click with action "5" is reported and nothing opens.
        if (!loginChecker.checkLogin(IncomeActivity.this)) {
            DeliverStatistics.getInstance().reportIncomePageClick("0", ReportSource.PAGE_INCOME+"", "5");
        } else {
            IncomeRouter incomeRouter = new YxRouter().createRouterService(this, IncomeRouter.class);
            if (income != null) {
                income.getTotal_money();
            }
            // The share route opens and then reports "1" with action "4".
            incomeRouter.toShareIncome();
            DeliverStatistics.getInstance().reportIncomePageClick( "1" , ReportSource.PAGE_INCOME+"", "4");
        }
    }
    private void openWork() {
        TaskWebOpener.openTaskWebView(IncomeActivity.this);
        // The task page report uses the same login flag as the work click, "1" or "0".
        DeliverStatistics.getInstance().reportH5TaskPageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.PAGE_INCOME + "");
    }


    private void setupIndicator() {
        // The navigator is built with the application context, not the activity.
        CommonNavigator commonNavigator = new CommonNavigator(BaseApp.getApp());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Gives 0 tabs if the titles array is null.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The badge view wraps a title whose colour moves between the normal and selected
                // colours as the pager scrolls.
                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simpleTitleView = new ColorTransitionPagerTitleView(context);
                simpleTitleView.setNormalColor(Color.parseColor("#1C1C1C"));
                simpleTitleView.setSelectedColor(Color.parseColor("#FFC200"));
                simpleTitleView.setTextSize(15f);
                simpleTitleView.setText(tabTitles[index]);
                simpleTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects its page, which in turn fires onPageSelected and
                        // its report.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgeTitleView.setInnerPagerTitleView(simpleTitleView);
                return badgeTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 119 dp width below, whatever the title
                // width, with a 4 dp height.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#FFC200"));
                indicator.setLineHeight(DeviceUtils.dipToPX(context, 4));
                indicator.setLineWidth(UIUtil.dp2Px(119));
                return indicator;
            }
        });
        // Adjust mode spreads the two titles across the full width rather than letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        indicator.setNavigator(commonNavigator);
        //add divider
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE places the divider only between titles, so two tabs get a single
        // one.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // No colour is set, so the ColorDrawable keeps its default transparent colour and only
        // opens a 15 dp gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(BaseApp.getApp(), 15);
            }
        });
        // Binding makes the indicator line and title colours follow the pager's scroll and page
        // changes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private class IncomeFragmentAdapter extends FragmentPagerAdapter {

        public IncomeFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared instance at that index; tabFragments needs at least as many
            // entries as tabTitles.
            return tabFragments[position];
        }

        @Override
        public int getCount() {
            // The count is taken from tabTitles, so adding a tab means extending both arrays
            // together.
            return tabTitles.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps stop work that would otherwise reach this activity after it is destroyed: a
        // sync callback or a late header reply.
        UserSession.getInstance().removeSyncListener(this);
        if (incomeRequest != null) {
            incomeRequest.cancel();
        }
    }

    @Override
    public void onUserSaved(POUser poUser) {
        // A user sync, for example after a login, fetches the header again so it shows the current
        // account.
        refreshIncome();
    }

    @Override
    public void onLogout() {

    }
}
