package com.yixia.videoeditor.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.yixia.base.timer.MidnightTimer;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.bridge.host.FragmentProvider;
import com.yixia.bridge.host.Refreshable;
import com.yixia.bridge.player.PlaybackControl;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.mp_home.R;
import com.yixia.share.ShareManager;
import com.yixia.utils.push.PushMessageHandler;
import com.yixia.utils.update.UpdateChecker;
import com.yixia.verhvideo.video.VideoFragmentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the home video feed, with the user panel (HomeUserView) in a drawer on the left.
 * Push messages, links handed on by the splash and router calls arrive as intents, also while the
 * screen is already running (single task).
 */
public class HomeActivity extends BaseActivity implements FragmentHost {

    private DrawerLayout drawerLayout;
    private SupportFragment feedFragment;
    private PushMessageHandler pushHandler;
    /**
     * Panels refreshed each time the drawer opens.
     */
    private final List<Refreshable> callbacks = new ArrayList<>();
    /**
     * The feed's tip checks (red envelope, notification permission, guides) run once per screen.
     */
    private boolean feedChecksDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mphome_activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.mphome_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                for (Refreshable callback : new ArrayList<>(callbacks)) {
                    callback.notifyChange();
                }
                // 抽屉打开时暂停当前视频
                PlaybackControl control = getPlaybackControl();
                if (control != null) {
                    control.pauseCurrent();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 抽屉关闭后恢复当前视频
                PlaybackControl control = getPlaybackControl();
                if (control != null) {
                    control.resumeCurrent();
                }
            }
        });

        FragmentProvider provider = new VideoFragmentProvider();
        if (savedInstanceState != null) {
            feedFragment = findFragment(provider.getFragmentClass());
        }
        if (feedFragment == null) {
            feedFragment = provider.createFragment();
            loadRootFragment(R.id.mphome_home_container, feedFragment);
        }

        pushHandler = new PushMessageHandler(this);
        // A recreated screen has handled its intent already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // 午夜重置签到等任务
        MidnightTimer.scheduleMidnight();
        // 启动时静默检查更新: a newer version shows its dialog through the tip queue
        new UpdateChecker(getApplication()).checkVersion(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * QQ 分享（视频菜单）的结果交给 ShareManager
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!feedChecksDone) {
            feedChecksDone = true;
            // Posted so the feed fragment has its views when the checks run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackControl control = getPlaybackControl();
                    if (control != null && feedFragment.getView() != null) {
                        control.checkPrompts();
                    }
                }
            });
        }
    }

    /**
     * Push extras ("umeng" with type/data) go to the push handler; a link's type/data handed on by
     * the splash is dispatched directly; a deep link URI is parsed by the handler. Router calls
     * (back home, after logout) carry their params in "RouterBundle".
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle routerBundle = intent.getBundleExtra("RouterBundle");
        if (routerBundle != null) {
            closeDrawer();
            if (routerBundle.getBoolean("logout")) {
                // 退出登录后刷新首页
                PlaybackControl control = getPlaybackControl();
                if (control != null) {
                    control.reset();
                }
            }
        }
        if (pushHandler.handleIntent(intent)) {
            return;
        }
        int type = intent.getIntExtra("type", -1);
        if (type >= 0) {
            pushHandler.dispatchType(type, intent.getStringExtra("data"));
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            pushHandler.handleUri(uri);
        }
    }

    private PlaybackControl getPlaybackControl() {
        return feedFragment instanceof PlaybackControl ? (PlaybackControl) feedFragment : null;
    }

    /**
     * Back closes an open drawer first, then the feed's topic search and topic header overlays,
     * and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        PlaybackControl control = getPlaybackControl();
        if (control != null && (control.hideTopicSearchIfShowing() || control.hideTopicHeaderIfShowing())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void attachCallback(Refreshable callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 打开侧滑抽屉
     */
    @Override
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 关闭侧滑抽屉
     */
    @Override
    public void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
