/*
 * Two-tab screen whose tabs are labelled by titles and backed by a FansFragment and a
 * FollowFragment. onCreate pauses the PlayerManager instance, wires the title's back button, then
 * initComponents reads the router bundle, builds the fragments, sets up the pager and finally the
 * tab indicator bound to it. That order matters: the pager's offscreen limit needs the fragments,
 * and the indicator needs the pager before it binds and selects the starting page. The titles
 * array and titleViews list are shared between the indicator adapter and
 * updateFansCount/updateFollowCount, which rewrite entries 0 and 1 of both.
 */
package com.yixia.quick8.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.ViewPagerHelper;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.yixia.videoeditor.player.player.PlayerManager;

import java.util.ArrayList;

public class FansAndFollowActivity extends BaseTitleBarActivity{

    private ViewPager viewPager;
    private MagicIndicator indicator;
     /**
      * Both adapters take their count from its length (2), and the update methods overwrite its
      * entries with counts.
      */
     private String[] titles = {"粉丝","关注"};
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Filled by getTitleView as titles are created; entries 0 and 1 must exist before
     * updateFansCount or updateFollowCount is called, or get throws IndexOutOfBoundsException.
     */
    private ArrayList<ColorTransitionPagerTitleView> titleViews= new ArrayList<>(); //为了修改数据
    /**
     * Starting tab, read from the bundle's "index" key; Bundle.getInt yields 0 when the key is
     * absent.
     */
    private int currentIndex = 0;
    private String suid;
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerManager.getInstance().pause();
        findViewById(R.id.titleLeft).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initComponents();
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fans_follow_activity;
    }

    @Override
    protected void initView() {
        indicator = (MagicIndicator) findViewById(R.id.fan_follow_indicator);
        viewPager = (ViewPager) findViewById(R.id.fan_follow_viewpage);
        titleText = (TextView) findViewById(R.id.titleText);
    }

    /**
     * Assigned in initView; readIntentArgs calls setText on it, so initView must have run before
     * initComponents.
     */
    private TextView titleText;
    protected void initComponents() {
        readIntentArgs();
        setupFragments();
        setupViewPager();
        setupIndicator();
    }

    private void readIntentArgs(){
        Intent intent = getIntent();
        // The "RouterBundle" extra is required: if it is missing, args is null and the getString
        // call below throws NullPointerException.
        Bundle args = intent.getBundleExtra("RouterBundle");
        suid = args.getString("suid");
        currentIndex = args.getInt("index");
        //昵称
        name= args.getString("name");
        titleText.setText(name);
    }

    private void setupFragments(){
        // Both fragments receive the same Bundle instance, holding only "suid".
        Bundle args = new Bundle();
        args.putString("suid", suid);
        FansFragment fansFragment = new FansFragment();
        fansFragment.setArguments(args);
        fragments.add(fansFragment);
        FollowFragment followFragment = new FollowFragment();
        followFragment.setArguments(args);
        fragments.add(followFragment);
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        //适应模式
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The new view is appended and then fetched by position, which yields that same
                // view only while calls arrive for positions 0 then 1 on the first build.
                titleViews.add(new ColorTransitionPagerTitleView(context) );
                ColorTransitionPagerTitleView simplePagerTitleView = titleViews.get(position);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#474747"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff6e02"));
                if (titles != null && titles.length > position) {
                    simplePagerTitleView.setText(titles[position]);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#ff6e02"));
                indicator.setXOffset(ConvertToUtils.dipToPX(context, 5.0F));
                indicator.setLineHeight(ConvertToUtils.dipToPX(context, 4.0F));
                //圆角
                indicator.setRoundRadius(ConvertToUtils.dipToPX(context, 2.0F));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws the divider only between titles; ColorDrawable() has a
        // transparent color, so the divider adds 15dp of empty space between the two tabs without
        // drawing anything visible.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ConvertToUtils.dp2Px(15);
            }
        });
        ViewPagerHelper.bind(indicator, viewPager);

        //选中传入的初始页
        if (viewPager != null && indicator != null && fragments != null
                && fragments.size() > 1) {
            // Both calls are needed: setCurrentItem moves the pager and onPageSelected updates the
            // indicator at once. With the two fragments built here the size check passes, so an
            // "index" of 1 opens on the second tab.
            viewPager.setCurrentItem(currentIndex);
            indicator.onPageSelected(currentIndex);
        }
    }

    private void setupViewPager() {
        // A limit equal to the fragment count (2) keeps both pages alive while off screen; it
        // relies on setupFragments having run first.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from titles, not fragments, so titles.length must not exceed
                // fragments.size() or getItem goes out of range.
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void updateFansCount(int count) {
        // Builds the label plus the formatted count, e.g. count 12 gives "粉丝 " followed by
        // DeviceUtils.formatNum("12"), and pushes it to the first title view.
        titles[0] = "粉丝 " + DeviceUtils.formatNum(""+count);
        titleViews.get(0).setText(titles[0]);
    }

    public void updateFollowCount(int count) {
        titles[1] = "关注 " + DeviceUtils.formatNum(""+count);
        titleViews.get(1).setText(titles[1]);
    }

}
