package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.adapter.HorPageVideoAdapter;
import com.yixia.verhvideo.video.search.followtopic.VSearchActivity;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.verhvideo.video.view.CustomVerViewPage;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.verhvideo.video.view.VideoDetailHorTopView;
import com.yixia.verhvideo.video.view.VideoHeadView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic top bar and header with follow, the bottom bar's like and the topic picker, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TopicTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private CustomVerViewPage pager;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
        pager = home.findViewById(R.id.home_video_verviewpager);
        AppHarness.waitUntil("the feed", () -> pager.getAdapter().getCount() > 0);
        render(500);
    }

    @After
    public void tearDown() {
        // the home screen leaves the app's listener registries, as when its process ends
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void topBarHeaderAndDetailFollowTheTopicOnTheServer() throws Exception {
        Set<String> followers = server.store().topics.get("t1").followers;
        String me = UserSession.getInstance().getSuid();
        HorPageVideoView page = currentPage();
        assertEquals("街头美食", page.topView.nameView.getText().toString());
        assertEquals("0人", page.topView.numView.getText().toString());

        tap(home, page.topView.followLayout);
        AppHarness.waitUntil("follow stored", () -> followers.contains(me));
        // the bar changes when the app has the server's answer
        AppHarness.waitUntil("the follow shown", () -> "已关注".equals(page.topView.followNameView.getText().toString()));
        render(100);
        assertEquals("1人", page.topView.numView.getText().toString());
        // the follow event reaches the topic header page of the same pager
        for (int i = 0; i < page.viewPager.getChildCount(); i++) {
            if (page.viewPager.getChildAt(i) instanceof VideoHeadView) {
                assertEquals("已关注", ((TextView) page.viewPager.getChildAt(i).findViewById(R.id.verhor_top_follow_name)).getText().toString());
            }
        }

        // tapping the topic name opens the header overlay; its button unfollows
        tap(home, page.topView.nameView);
        render(400);
        View header = home.findViewById(R.id.verhor_videoheadview);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("街头美食", ((TextView) header.findViewById(R.id.verhor_heade_name)).getText().toString());
        tap(home, header.findViewById(R.id.verhor_top_follow_layout));
        AppHarness.waitUntil("unfollow stored", () -> followers.isEmpty());
        render(100);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", page.topView.followNameView.getText().toString());
        assertEquals("0人", page.topView.numView.getText().toString());
        tap(home, header.findViewById(R.id.verhor_heade_close));
        render(400);
        assertEquals(View.GONE, header.getVisibility());

        // the detail screen's bar reads the server's topic object: every user's follows, and whether this user follows
        tap(home, page.topView.followLayout);
        AppHarness.waitUntil("follow stored", () -> followers.contains(me));
        followers.add("u2");
        new YxRouter().createRouterService(home, DetailFragmentRouter.class).startDetailActivity("m102");
        Activity detail = Robolectric.buildActivity(VerVideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        VideoDetailHorTopView detailBar = detail.findViewById(R.id.verhor_top_view);
        AppHarness.waitUntil("detail", () -> detailBar.nameView.getText().length() > 0);
        assertEquals("已关注", detailBar.followNameView.getText().toString());
        assertEquals("2人", detailBar.numView.getText().toString());
        tap(detail, detailBar.followLayout);
        AppHarness.waitUntil("unfollow stored", () -> !followers.contains(me));
        AppHarness.waitUntil("the unfollow shown", () -> "关注".equals(detailBar.followNameView.getText().toString()));
        render(100);
        assertEquals("u2", String.join(",", followers));
        assertEquals("1人", detailBar.numView.getText().toString());
        detail.finish();
        render(100);
        assertEquals("关注", page.topView.followNameView.getText().toString());

        // the top bar's more button opens the drawer
        tap(home, page.topView.moreView);
        render(500);
        assertTrue(((DrawerLayout) home.findViewById(com.yixia.mp_home.R.id.mphome_drawer_layout)).isDrawerOpen(GravityCompat.START));

        // taken off the screen, the header page hears the follow events no more
        View headPage = null;
        for (int i = 0; i < page.viewPager.getChildCount(); i++) {
            headPage = page.viewPager.getChildAt(i) instanceof VideoHeadView ? page.viewPager.getChildAt(i) : headPage;
        }
        assertTrue(EventBus.getDefault().isRegistered(headPage));
        page.viewPager.removeView(headPage);
        assertFalse(EventBus.getDefault().isRegistered(headPage));
    }

    @Test
    public void followRefusedByTheServerShowsItsMessageAndKeepsTheState() throws Exception {
        server.store().users.get(UserSession.getInstance().getSuid()).token = "expired";
        HorPageVideoView page = currentPage();
        tap(home, page.topView.followLayout);
        AppHarness.waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", page.topView.followNameView.getText().toString());
        assertEquals("0人", page.topView.numView.getText().toString());
        assertTrue(server.store().topics.get("t1").followers.isEmpty());
    }

    @Test
    public void bottomBarLikesAndUnlikesOnTheServer() throws Exception {
        Set<String> likers = server.store().videos.get("m101").likers;
        TextView count = home.findViewById(R.id.tab_liked_iv_num);
        tap(home, home.findViewById(R.id.tab_liked_iv));
        AppHarness.waitUntil("like stored", () -> likers.contains(UserSession.getInstance().getSuid()));
        render(1100);
        assertEquals("1", count.getText().toString());
        tap(home, home.findViewById(R.id.tab_liked_iv));
        AppHarness.waitUntil("unlike stored", () -> likers.isEmpty());
        render(100);
        assertEquals("赞", count.getText().toString());
    }

    @Test
    public void pickerOverlayAndScreenLoadTheChosenTopicIntoTheFeed() throws Exception {
        server.store().topics.get("t3").followers.add(UserSession.getInstance().getSuid());
        View picker = home.findViewById(R.id.verhor_home_searchtopicview);
        tap(home, home.findViewById(R.id.verhor_home_item_topic_view));
        AppHarness.waitUntil("hot topics", () -> !withText(picker, "街头美食").isEmpty());
        render(400);
        // followed topics as chips; hot topics most followed first, the current one marked
        TextView chip = (TextView) withText(home.findViewById(R.id.vsearch_flexboxtop_view), "城市夜景").get(0);
        assertTrue(chip.getHeight() > 0);
        TextView current = (TextView) withText(picker, "街头美食").get(0);
        assertEquals(0xFFFFC200, current.getCurrentTextColor());
        assertTrue(rowTop(withText(picker, "城市夜景").get(1)) < rowTop(current));

        // pulling up at the list's end asks for the next page; an empty page ends the list
        MpNormalRecyclerView hot = home.findViewById(R.id.search_normal_recyclerview);
        hot.getRecyclerView().scrollToPosition(hot.getRecyclerView().getAdapter().getItemCount() - 1);
        render(100);
        swipeUp(hot.getSmartRefreshLayout());
        AppHarness.waitUntil("the next page", () -> hot.getRecyclerView().getAdapter().getItemCount() == 5);
        hot.getRecyclerView().scrollToPosition(4);
        render(300);
        assertFalse(withText(picker, "没有更多话题了").isEmpty());
        assertEquals(2, server.requests().stream().filter(r -> r.equals("GET /1/topic/list.json")).count());

        // choosing the current topic only closes the picker
        hot.getRecyclerView().scrollToPosition(0);
        render(300);
        int requests = server.requests().size();
        tap(home, rowOf(withText(picker, "街头美食").get(0)));
        render(400);
        assertEquals(View.GONE, picker.getVisibility());
        assertFalse(server.requests().subList(requests, server.requests().size()).contains("GET /1/feed/topic.json"));

        Thread.sleep(600); // a second tap, past the home screen's 500 ms guard against double taps
        tap(home, home.findViewById(R.id.verhor_home_item_topic_view));
        AppHarness.waitUntil("chips", () -> !withText(home.findViewById(R.id.vsearch_flexboxtop_view), "城市夜景").isEmpty());
        tap(home, withText(home.findViewById(R.id.vsearch_flexboxtop_view), "城市夜景").get(0));
        AppHarness.waitUntil("the chosen topic's page", () -> pager.getCurrentItem() == 1 && "城市夜景".contentEquals(currentPage().topView.nameView.getText()));
        render(400);
        assertEquals(View.GONE, picker.getVisibility());

        // the picker screen, opened through its route, does the same and closes
        new YxRouter().createRouterService(home, TopicFragmentRouter.class).startTopicFragmentActiviy("t3");
        Intent intent = shadowOf(home).getNextStartedActivity();
        VSearchActivity screen = Robolectric.buildActivity(VSearchActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        AppHarness.waitUntil("hot topics", () -> !withText(root, "萌宠日常").isEmpty());
        AppHarness.renderFrames(root, 300);
        tap(screen, rowOf(withText(root, "萌宠日常").get(0)));
        assertTrue(screen.isFinishing());
        AppHarness.waitUntil("the chosen topic's page", () -> pager.getCurrentItem() == 2 && "萌宠日常".contentEquals(currentPage().topView.nameView.getText()));
    }

    /** A finger tapping the middle of the view on the screen. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger dragged up across the view. */
    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private HorPageVideoView currentPage() {
        HorPageVideoAdapter adapter = (HorPageVideoAdapter) pager.getAdapter();
        return (HorPageVideoView) ((ViewHolderPagerAdapter.ViewHolder) adapter.getInstantiatedItem(pager.getCurrentItem())).itemView;
    }

    private void render(long millis) {
        AppHarness.renderFrames(home.getWindow().getDecorView(), millis);
    }

    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The clickable root of the hot-topic row holding the given name view. */
    private static View rowOf(View name) {
        View row = name;
        while (row.findViewById(R.id.vsearch_holder_root_view) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.vsearch_holder_root_view);
    }

    private static int rowTop(View name) {
        return ((View) rowOf(name).getParent()).getTop();
    }
}
