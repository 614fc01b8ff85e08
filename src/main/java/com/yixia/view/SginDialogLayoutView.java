/*
 * Shows a seven-day sign-in panel: the layout is inflated into this view and seven groups of
 * per-day widgets are looked up once. bindConfig then fills them from a SignedConfig. It writes
 * the streak count, each day's coin amount and coin image, and each day's style. Signed days show
 * their cover. The first unsigned day is treated as today and gets a rotating background, and the
 * other unsigned days are greyed. Tapping the rules area opens the sign-in rules page through the
 * router, limited to one open per 500 ms. The close button's listener is supplied by the caller.
 */
package com.yixia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mp_business.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.signin.SignedConfig;
import com.yixia.signin.SigntodayConfig;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class SginDialogLayoutView extends RelativeLayout {
    private RelativeLayout rulesLayout;
    private BridgeWebView webView;
    private ImageView closeButton;

    /**
     * The seven groups below are filled by list position: entry 0 goes to day 1 through entry 6 to
     * day 7, and any entries past index 6 are ignored.
     */
    private TextView day1Text, day2Text, day3Text, day4Text, day5Text, day6Text, day7Text;

    private ImageView day1Cover, day2Cover, day3Cover, day4Cover, day5Cover, day6Cover, day7Cover;

    private MpImageView money1Image, money2Image, money3Image, money4Image, money5Image, money6Image, money7Image;

    private ImageView day1Bg, day2Bg, day3Bg, day4Bg, day5Bg, day6Bg, day7Bg;
    private TextView title1, title2, title3, title4, title5, title6, title7;

    private TextView continuousDaysText;
    /**
     * One animation instance is shared by all seven backgrounds; only the background styled as
     * today has it started.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Time of the last accepted rules click, used for the 500 ms gap check in clickListener.
     */
    private long lastClickTime = 0;

    public SginDialogLayoutView(Context context) {
        super(context);
        initViews();
    }

    public SginDialogLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SginDialogLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor. With attachToRoot true, the layout's children are added to
     * this view, and the returned view is this view, so the lookups below search the inflated
     * children.
     */
    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sgin_dialog_layout_view, this, true);
        rulesLayout = (RelativeLayout) view.findViewById(R.id.sgin_in_rules);
        closeButton = (ImageView) view.findViewById(R.id.sgin_in_close);
        continuousDaysText = (TextView) view.findViewById(R.id.mpsgin_lianxu_sgin_num);
        webView = (BridgeWebView) view.findViewById(R.id.mWebView);


        day1Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_1);
        day2Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_2);
        day3Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_3);
        day4Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_4);
        day5Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_5);
        day6Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_6);
        day7Text = (TextView) view.findViewById(R.id.mpsgin_sgin_day_7);

        day1Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_1_cover);
        day2Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_2_cover);
        day3Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_3_cover);
        day4Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_4_cover);
        day5Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_5_cover);
        day6Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_6_cover);
        day7Cover = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_7_cover);

        money1Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_1);
        money2Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_2);
        money3Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_3);
        money4Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_4);
        money5Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_5);
        money6Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_6);
        money7Image = (MpImageView) view.findViewById(R.id.mpsgin_sgin_money_7);

        day1Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_1_bg);
        day2Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_2_bg);
        day3Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_3_bg);
        day4Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_4_bg);
        day5Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_5_bg);
        day6Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_6_bg);
        day7Bg = (ImageView) view.findViewById(R.id.mpsgin_sgin_day_7_bg);

        title1 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_1);
        title2 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_2);
        title3 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_3);
        title4 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_4);
        title5 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_5);
        title6 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_6);
        title7 = (TextView) view.findViewById(R.id.mpsgin_sgin_layout_sgin_title_7);


        rulesLayout.setOnClickListener(clickListener);
        // The cast requires the animation resource to be a rotate animation; a different animation
        // type would throw ClassCastException here.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.sgin_money_bg_roate);
    }

    /**
     * Does nothing when the config or its list is null. The order sets the streak first, then coin
     * amounts, coin images and styles. Any exception from these steps is caught and ignored, so
     * widgets updated before the failure keep their new values.
     */
    public void bindConfig(SignedConfig config) {
        try {
            if (config != null && config.getList() != null) {
                // The streak is computed from the list on each bind; see getContinuousSignDays.
                continuousDaysText.setText("" + getContinuousSignDays(config));
                setDayMoney(config);// set every day money
                setdayDayMoneyFlag(config);// set every day flag
                setAbleTodayDayMoney(config);// set today day style
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the close button is wired here; the caller decides what closing does.
     */
    public void setCloseonClickceListener(View.OnClickListener closeonClickceListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(closeonClickceListener);
        }
    }

    /**
     * A coin number of 10 is shown as "+10". A null entry is skipped, leaving that day's text as
     * it was.
     */
    public void setDayMoney(SignedConfig config) {
        for (int j = 0; j < config.getList().size(); j++) {
            SigntodayConfig SigntodayConfig = config.getList().get(j);
            if (SigntodayConfig != null) {
                switch (j) {
                    case 0:
                        day1Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 1:
                        day2Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 2:
                        day3Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 3:
                        day4Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 4:
                        day5Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 5:
                        day6Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    case 6:
                        day7Text.setText("+" + SigntodayConfig.getCoin_num());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The coin image for each position is loaded through PhotoUtils. Null entries are skipped,
     * keeping the previous image.
     */
    public void setdayDayMoneyFlag(SignedConfig config) {
        for (int j = 0; j < config.getList().size(); j++) {
            SigntodayConfig SigntodayConfig = config.getList().get(j);
            if (SigntodayConfig != null) {
                switch (j) {
                    case 0:
                        PhotoUtils.setImage(money1Image, SigntodayConfig.getCoin_img());
                        break;
                    case 1:
                        PhotoUtils.setImage(money2Image, SigntodayConfig.getCoin_img());
                        break;
                    case 2:
                        PhotoUtils.setImage(money3Image, SigntodayConfig.getCoin_img());
                        break;
                    case 3:
                        PhotoUtils.setImage(money4Image, SigntodayConfig.getCoin_img());
                        break;
                    case 4:
                        PhotoUtils.setImage(money5Image, SigntodayConfig.getCoin_img());
                        break;
                    case 5:
                        PhotoUtils.setImage(money6Image, SigntodayConfig.getCoin_img());
                        break;
                    case 6:
                        PhotoUtils.setImage(money7Image, SigntodayConfig.getCoin_img());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Today is matched by comparing position j+1 with the day number from getTodayDay, so
     * highlighting assumes entry j holds day j+1. With entries signed, signed, unsigned (days 1 to
     * 3), todayDay is 3 and only position 2 is styled as today.
     */
    public void setAbleTodayDayMoney(SignedConfig config) {
        int todayDay = getTodayDay(config);
        for (int j = 0; j < config.getList().size(); j++) {
            SigntodayConfig SigntodayConfig = config.getList().get(j);
            if (SigntodayConfig != null) {
                switch (j) {
                    case 0:
                        setTodayStatus(title1, day1Cover, day1Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 1:
                        setTodayStatus(title2, day2Cover, day2Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 2:
                        setTodayStatus(title3, day3Cover, day3Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 3:
                        setTodayStatus(title4, day4Cover, day4Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 4:
                        setTodayStatus(title5, day5Cover, day5Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 5:
                        setTodayStatus(title6, day6Cover, day6Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    case 6:
                        setTodayStatus(title7, day7Cover, day7Bg, SigntodayConfig, (j + 1 == todayDay));// 设置今日的背景
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Picks one of three looks. A signed day shows its cover and a hidden, stopped background.
     * Unsigned today shows the spinning background and the highlighted title. Any other unsigned
     * day gets a hidden background and grey #999999 text. The unsigned branches leave the cover's
     * visibility unchanged. Nothing is done when cover, bg or the entry is null.
     */
    public void setTodayStatus(TextView textView, ImageView cover, ImageView bg, SigntodayConfig SigntodayConfig, boolean istoday) {
        if (cover != null && bg != null && SigntodayConfig != null) {
            if (SigntodayConfig.getSigned() == 1) {
                cover.setVisibility(VISIBLE);
                bg.clearAnimation();
                bg.setVisibility(INVISIBLE);
                textView.setBackgroundResource(R.drawable.mpsgin_sgin_day_title_bg);
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                if (istoday) {
                    bg.setVisibility(VISIBLE);
                    // Attaching the shared animation to this background moves it off any view it
                    // ran on before.
                    bg.startAnimation(rotateAnimation);
                    rotateAnimation.start();
                    textView.setBackgroundResource(R.drawable.mpsgin_sgin_layout_sgin_title_bg);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    bg.clearAnimation();
                    bg.setVisibility(INVISIBLE);
                    textView.setBackgroundResource(R.drawable.mpsgin_sgin_day_title_bg);
                    textView.setTextColor(Color.parseColor("#999999"));
                }
            }
        }

    }

    // 获得连续签到的天数
    public int getContinuousSignDays(SignedConfig config) {
        // The streak is the day number of the first unsigned entry minus one, and null entries are
        // skipped. Signed, signed, then unsigned day 3 gives 2. If every entry is signed, or the
        // list is empty, no break happens and 0 is returned.
        int continuousDays = 0;
        for (int j = 0; j < config.getList().size(); j++) {
            SigntodayConfig SigntodayConfig = config.getList().get(j);
            if (SigntodayConfig != null) {
                if (SigntodayConfig.getSigned() == 1) {
                } else {
                    continuousDays = SigntodayConfig.getDay() - 1;
                    break;
                }
            }
        }
        return continuousDays;
    }

    // 获取今日
    public int getTodayDay(SignedConfig config) {
        // Today is the day number of the first unsigned entry in list order. The result is 0 when
        // all entries are signed, so setAbleTodayDayMoney then highlights no day.
        int todayday = 0;
        for (int j = 0; j < config.getList().size(); j++) {
            SigntodayConfig SigntodayConfig = config.getList().get(j);
            if (SigntodayConfig != null) {
                if (SigntodayConfig.getSigned() == 1) {
                } else {
                    todayday = SigntodayConfig.getDay();
                    break;
                }
            }
        }
        return todayday;
    }

    /**
     * A click is accepted only when more than 500 ms have passed since the last accepted one.
     * After an accepted click at 600 ms, a click at 1000 ms (400 ms later) is ignored, and the
     * ignored click does not reset the timer.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // Opens the rules page at the URL from ApiConfig through a WebRouterApi service
                // created on each accepted click.
                new YxRouter().createRouterService(getContext(), WebRouterApi.class).goWebView(ApiConfig.getSigninRuleUrl());
                lastClickTime = System.currentTimeMillis();
            }
        }
    };


}
