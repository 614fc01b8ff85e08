package com.yixia.xg;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.verhvideo.video.view.CustomVerViewPage;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import static com.yixia.xg.CommentTest.render;
import static com.yixia.xg.CommentTest.tap;
import static com.yixia.xg.CommentTest.tapIn;
import static com.yixia.xg.CommentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's share/more menu from the bottom bar: collect and uncollect, report, not interested, delete one's video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedMenuTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
        CustomVerViewPage pager = home.findViewById(R.id.home_video_verviewpager);
        AppHarness.waitUntil("the feed", () -> pager.getAdapter().getCount() > 0);
        render(home.getWindow().getDecorView(), 500);
        me = AppHarness.login(server, "阿明");
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void collectsReportsAndTellsNotInterestedOnAnotherUsersVideo() throws Exception {
        Store.Video video = server.store().videos.get("m101");
        Dialog menu = openMenu(home);
        assertFalse(menu.findViewById(com.yixia.mpfeedclick.R.id.video_delete).isShown());
        assertFalse(menu.findViewById(com.yixia.mpfeedclick.R.id.canclecollection).isShown());
        tap(menu.findViewById(com.yixia.mpfeedclick.R.id.collection));
        AppHarness.waitUntil("collected", () -> video.collectors.contains(me.suid));
        assertFalse(menu.isShowing());
        // the toast comes with the server's answer
        AppHarness.waitUntil("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the menu now offers to uncollect
        menu = openMenu(home);
        assertFalse(menu.findViewById(com.yixia.mpfeedclick.R.id.collection).isShown());
        tap(menu.findViewById(com.yixia.mpfeedclick.R.id.canclecollection));
        AppHarness.waitUntil("uncollected", () -> video.collectors.isEmpty());

        // report: no reason, no report; a reason tapped twice is taken back
        tap(openMenu(home).findViewById(com.yixia.mpfeedclick.R.id.report_video));
        Dialog report = ShadowDialog.getLatestDialog();
        View finish = report.findViewById(com.yixia.video.videoeditor.uilibs.R.id.feed_detail_report_finish);
        render(report.getWindow().getDecorView(), 100);
        assertFalse(finish.isEnabled());
        for (String reason : new String[]{"广告", "卡顿", "隐私问题", "隐私问题"}) {
            tap(withText(report.getWindow().getDecorView(), reason).get(0));
        }
        tap(finish);
        assertFalse(report.isShowing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        AppHarness.waitUntil("report stored", () -> server.store().reports.size() == 1);
        Store.Report stored = server.store().reports.get(0);
        assertEquals("1|m101|" + me.suid, stored.type + "|" + stored.sid + "|" + stored.suid);
        assertTrue(stored.reason_type, stored.reason_type.equals("1,3") || stored.reason_type.equals("3,1"));

        // not interested: two reasons chosen, the button turns to "完成"; the feedback goes out as it closes
        tap(openMenu(home).findViewById(com.yixia.mpfeedclick.R.id.not_like));
        Dialog notLike = ShadowDialog.getLatestDialog();
        View notLikeRoot = notLike.getWindow().getDecorView();
        render(notLikeRoot, 100);
        assertEquals(1, withText(notLikeRoot, "拉黑作者：大橙子").size());
        tap(withText(notLikeRoot, "看过了").get(0));
        tap(withText(notLikeRoot, "拉黑作者：大橙子").get(0));
        render(notLikeRoot, 100);
        assertEquals(1, withText(notLikeRoot, "已选择 看过了").size());
        TextView button = notLike.findViewById(com.yixia.mpfeedclick.R.id.cancel_button);
        assertEquals("完成", button.getText().toString());
        tap(button);
        assertFalse(notLike.isShowing());
        assertEquals("将减少此类推荐", ShadowToast.getTextOfLatestToast());
        assertTrue(ZhugeSDK.getInstance().getTrackedEvents().contains("negative_feedback"));
    }

    @Test
    public void ownerDeletesTheirVideoAfterConfirming() throws Exception {
        server.store().videos.get("m102").suid = me.suid;
        new YxRouter().createRouterService(home, DetailFragmentRouter.class).startDetailActivity("m102");
        FragmentActivity detail = Robolectric.buildActivity(VerVideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppHarness.waitUntil("the detail", () -> server.requests().contains("GET /1/media/info.json"));
        render(detail.getWindow().getDecorView(), 500);
        tap(openMenu(detail).findViewById(com.yixia.mpfeedclick.R.id.video_delete));
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.video.videoeditor.uilibs.R.id.dialog_right_buton);
        AppHarness.waitUntil("deleted", () -> !server.store().videos.containsKey("m102"));
        AppHarness.waitUntil("the toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The share button of the bottom bar, past its 500 ms guard against double taps. */
    private static Dialog openMenu(Activity activity) throws InterruptedException {
        Thread.sleep(600);
        tap(activity.findViewById(R.id.tab_share_iv));
        Dialog menu = ShadowDialog.getLatestDialog();
        render(menu.getWindow().getDecorView(), 100);
        return menu;
    }
}
