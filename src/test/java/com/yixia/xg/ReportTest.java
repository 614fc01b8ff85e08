package com.yixia.xg;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.view.ReportDialog;
import com.yixia.video.videoeditor.view.ShareMenuDialog;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report dialog from the feed's share/more menu, to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReportTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theMoreMenuReportsTheVideoWithTheChosenReasons() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        HomeActivity home = homeController.get();
        AppHarness.waitUntil("the feed", () -> home.findViewById(R.id.tab_share_iv) != null && home.findViewById(R.id.tab_share_iv).isShown());
        AppHarness.renderFrames(home.getWindow().getDecorView(), 300);

        home.findViewById(R.id.tab_share_iv).performClick();
        AppHarness.renderFrames(home.getWindow().getDecorView(), 300);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareMenuDialog);
        menu.findViewById(com.yixia.video.videoeditor.uilibs.R.id.report_video).performClick();
        assertFalse(menu.isShowing());
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);

        ViewGroup reasons = report.findViewById(com.yixia.video.videoeditor.uilibs.R.id.feed_detail_report_container);
        View finish = report.findViewById(com.yixia.video.videoeditor.uilibs.R.id.feed_detail_report_finish);
        assertEquals(7, reasons.getChildCount());
        assertFalse(finish.isEnabled());
        reasons.getChildAt(0).performClick();
        reasons.getChildAt(2).performClick();
        reasons.getChildAt(4).performClick();
        reasons.getChildAt(4).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertFalse(report.isShowing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        AppHarness.waitUntil("report stored", () -> server.store().reports.size() == 1);
        Store.Report stored = server.store().reports.get(0);
        assertEquals(1, stored.type);
        assertEquals("m101", stored.sid);
        assertTrue(stored.reason_type.equals("1,3") || stored.reason_type.equals("3,1"));
    }
}
