package com.yixia.xg;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.net.request.ApiClient;
import com.yixia.comment.smallvideo.SmallVideoCommentDialog;
import com.yixia.emoticon.span.CenteredImageSpan;
import com.yixia.quick8.login.ui.UserInfoActivity;
import com.yixia.router.DetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.view.CustomVerViewPage;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment sheet of a feed video, from the app's start: list, post, reply, like, delete, copy and report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommentTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    /** When the comment button was tapped last. */
    private long lastOpen;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // the comments of these tests are the only ones on the server
        server.store().comments.clear();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
        CustomVerViewPage pager = home.findViewById(R.id.home_video_verviewpager);
        AppHarness.waitUntil("the feed", () -> pager.getAdapter().getCount() > 0);
        AppHarness.renderFrames(home.getWindow().getDecorView(), 500);
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void postsRepliesLikesAndDeletesOnTheServer() throws Exception {
        Store.User me = AppHarness.login(server, "阿明");
        SmallVideoCommentDialog sheet = openComments();
        View root = sheet.getDialog().getWindow().getDecorView();
        // no comment yet: the empty row, and the composer opens by itself
        AppHarness.waitUntil("the empty row", () -> !withText(root, "还没有评论，快来抢沙发吧").isEmpty());
        send("第一条评论");
        AppHarness.waitUntil("first stored", () -> server.store().comments.size() == 1);
        tap(root.findViewById(com.yixia.mpcomments.R.id.ll_input));
        send("第二条评论");
        AppHarness.waitUntil("second stored", () -> server.store().comments.size() == 2);
        render(root, 300);
        // a tap on a comment's row replies to it
        tap(rowOf(withText(root, "第一条评论").get(0)));
        send("一条回复");
        AppHarness.waitUntil("reply stored", () -> server.store().comments.size() == 3);
        render(root, 300);
        tap(rowOf(withText(root, "第一条评论").get(0)).findViewById(com.yixia.mpcomments.R.id.ll_mark));
        AppHarness.waitUntil("like stored", () -> server.requests().contains("GET /1/comment/mark.json"));
        // a long press on one's own comment offers delete
        assertTrue(rowOf(withText(root, "第二条评论").get(0)).performLongClick());
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.mpcomments.R.id.comment_delete_rl);
        AppHarness.waitUntil("deleted", () -> server.store().comments.size() == 2);
        renderUntil(root, "the deletion answered", () -> withText(root, "第二条评论").isEmpty());
        assertEquals("2条评论", text(root, com.yixia.mpcomments.R.id.smallvideo_comment));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tab_comment_iv_num));

        // the server holds exactly that: one comment by this user, liked by them, with one reply to it
        Store.Comment first = server.store().comments.values().iterator().next();
        assertEquals("第一条评论|" + me.suid + "|m101|0|[" + me.suid + "]", first.content + "|" + first.suid + "|" + first.smid + "|" + first.parent_id + "|" + first.likers);
        Store.Comment reply = (Store.Comment) server.store().comments.values().toArray()[1];
        assertEquals("一条回复|" + first.scmt_id + "|" + first.scmt_id, reply.content + "|" + reply.parent_id + "|" + reply.reply_id);
        assertEquals(2, server.store().videos.get("m101").comments_count);

        // the comment/barrage switch: turned on here, still on when the sheet opens again
        CheckBox barrage = root.findViewById(com.yixia.mpcomments.R.id.comment_open_box);
        assertFalse(barrage.isChecked());
        tap(barrage);
        assertTrue(barrage.isChecked());

        // opened again, the sheet shows the server's list
        sheet.dismiss();
        render(home.getWindow().getDecorView(), 300);
        View again = openComments().getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the list", () -> !withText(again, "第一条评论").isEmpty());
        render(again, 300);
        assertTrue(withText(again, "第二条评论").isEmpty());
        assertEquals(1, withText(again, "阿明: 一条回复").size());
        assertEquals(1, withText(again, "查看全部1条回复").size());
        assertEquals("1", text(rowOf(withText(again, "第一条评论").get(0)), com.yixia.mpcomments.R.id.tv_mark));
        assertEquals("2条评论", text(again, com.yixia.mpcomments.R.id.smallvideo_comment));
        assertTrue(((CheckBox) again.findViewById(com.yixia.mpcomments.R.id.comment_open_box)).isChecked());
    }

    @Test
    public void listPagesAndShowsOfflineAndFailedRowsWithRetry() throws Exception {
        for (int i = 1; i <= 12; i++) {
            comment("m101", "u1", "评论" + i, "0");
        }
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SmallVideoCommentDialog sheet = openComments();
        View root = sheet.getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the offline row", () -> shown(root, com.yixia.mpcomments.R.id.ll_load_comment_no_net));
        View offline = root.findViewById(com.yixia.mpcomments.R.id.ll_load_comment_no_net);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(offline);
        AppHarness.waitUntil("the first page", () -> !withText(root, "评论12").isEmpty());
        assertEquals("12条评论", text(root, com.yixia.mpcomments.R.id.smallvideo_comment));

        // pulled up at the end: the next page, then the end row
        MpNormalRecyclerView list = root.findViewById(com.yixia.mpcomments.R.id.mp_normal_recyclerview);
        RecyclerView recycler = list.getRecyclerView();
        assertEquals(10, recycler.getAdapter().getItemCount());
        for (int page = 2; page <= 3; page++) {
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            render(root, 300);
            swipeUp(list.getSmartRefreshLayout());
            int count = page == 2 ? 12 : 13;
            AppHarness.waitUntil("page " + page, () -> recycler.getAdapter().getItemCount() == count);
        }
        recycler.scrollToPosition(12);
        render(root, 300);
        assertEquals(1, withText(root, "评论1").size());
        assertEquals(1, withText(root, "没有更多了").size());

        // the video gone from the server: the failed row; its retry loads the list once it is back
        sheet.dismiss();
        Store.Video video = server.store().videos.remove("m101");
        View failed = openComments().getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the failed row", () -> shown(failed, com.yixia.mpcomments.R.id.ll_load_comment_fail));
        server.store().videos.put("m101", video);
        tap(failed.findViewById(com.yixia.mpcomments.R.id.tv_load_comment_fail));
        AppHarness.waitUntil("the list", () -> !withText(failed, "评论12").isEmpty());
    }

    @Test
    public void emptyAndRefusedPostsShowTheirMessageAndAFailedOneResends() throws Exception {
        View root = openComments().getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the empty row", () -> !withText(root, "还没有评论，快来抢沙发吧").isEmpty());
        // not logged in: send opens the login screen and posts nothing
        send("想说点什么");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.requests().contains("POST /1/comment/create.json"));

        Store.User me = AppHarness.login(server, "阿明");
        // the rewards and drawer requests that the login starts are answered before the token expires below
        AppHarness.waitUntil("the login's requests", () -> server.requests().containsAll(Arrays.asList("GET /2/activity/chest_rule.json",
                "GET /1/signin/oldsigned.json", "GET /1/signin/newsign.json", "GET /1/account/earn_header.json"))
                && ApiClient.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        send("   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        String token = me.token;
        me.token = "expired";
        send("稍后再发");
        AppHarness.waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        render(root, 300);
        View row = rowOf(withText(root, "稍后再发").get(0));
        assertTrue(row.findViewById(com.yixia.mpcomments.R.id.ll_error).isShown());
        assertTrue(server.store().comments.isEmpty());

        me.token = token;
        tap(row.findViewById(com.yixia.mpcomments.R.id.iv_send_error));
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.mpcomments.R.id.tv_resend_comment);
        AppHarness.waitUntil("stored", () -> server.store().comments.size() == 1);
        renderUntil(root, "the resend answered", () -> !rowOf(withText(root, "稍后再发").get(0)).findViewById(com.yixia.mpcomments.R.id.ll_error).isShown());
        assertEquals("1条评论", text(root, com.yixia.mpcomments.R.id.smallvideo_comment));
    }

    @Test
    public void threadPanelLoadsRepliesAndRepliesToAReply() throws Exception {
        Store.Comment root = comment("m101", "u1", "楼主的话", "0");
        comment("m101", "u3", "第一条回复", root.scmt_id);
        Store.Comment answered = comment("m101", "u2", "第二条回复", root.scmt_id);
        Store.Comment third = comment("m101", "u3", "第三条回复", root.scmt_id);
        third.reply_id = answered.scmt_id;
        Store.User me = AppHarness.login(server, "阿明");
        View sheet = openComments().getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the list", () -> !withText(sheet, "查看全部3条回复").isEmpty());
        render(sheet, 300);
        tap(withText(sheet, "查看全部3条回复").get(0));
        View panel = sheet.findViewById(com.yixia.mpcomments.R.id.mFeedReplyCommentViewGroup);
        AppHarness.waitUntil("the replies", () -> !withText(panel, "回复 大橙子: 第三条回复").isEmpty());
        render(sheet, 300);

        // a tap on a reply answers it; the answer goes to the top of the thread
        tap(rowOf(withText(panel, "第二条回复").get(0)));
        send("我也觉得");
        AppHarness.waitUntil("stored", () -> server.store().comments.size() == 5);
        Store.Comment mine = (Store.Comment) server.store().comments.values().toArray()[4];
        assertEquals(root.scmt_id + "|" + answered.scmt_id + "|u2|" + me.suid, mine.parent_id + "|" + mine.reply_id + "|" + mine.to_suid + "|" + mine.suid);
        renderUntil(sheet, "the answer listed", () -> withText(panel, "回复 大橙子: 我也觉得").size() == 1);

        tap(rowOf(withText(panel, "第三条回复").get(0)).findViewById(com.yixia.mpcomments.R.id.ll_mark));
        AppHarness.waitUntil("like stored", () -> third.likers.contains(me.suid));
        renderUntil(sheet, "the like counted", () -> "1".equals(text(rowOf(withText(panel, "第三条回复").get(0)), com.yixia.mpcomments.R.id.tv_mark)));
        tap(rowOf(withText(panel, "第三条回复").get(0)).findViewById(com.yixia.mpcomments.R.id.ll_mark));
        AppHarness.waitUntil("unlike stored", () -> third.likers.isEmpty());
        renderUntil(sheet, "the like taken back", () -> "".equals(text(rowOf(withText(panel, "第三条回复").get(0)), com.yixia.mpcomments.R.id.tv_mark)));

        // closing the panel shows the thread in the sheet
        tap(panel.findViewById(com.yixia.mpcomments.R.id.detail_comment_close));
        render(sheet, 300);
        assertEquals(1, withText(sheet, "阿明 回复 大橙子: 我也觉得").size());
        assertEquals(1, withText(sheet, "查看全部4条回复").size());
        assertEquals("5条评论", text(sheet, com.yixia.mpcomments.R.id.smallvideo_comment));
    }

    @Test
    public void videoOwnerDeletesAnotherUsersReplyInTheThread() throws Exception {
        Store.User me = AppHarness.login(server, "阿明");
        server.store().videos.get("m102").suid = me.suid;
        Store.Comment root = comment("m102", "u1", "楼主的话", "0");
        comment("m102", "u3", "别人的回复", root.scmt_id);
        // the video's detail screen, as a push opens it
        new YxRouter().createRouterService(home, DetailFragmentRouter.class).startDetailActivity("m102");
        FragmentActivity detail = Robolectric.buildActivity(VerVideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppHarness.waitUntil("the detail", () -> server.requests().contains("GET /1/media/info.json"));
        AppHarness.renderFrames(detail.getWindow().getDecorView(), 500);
        tap(detail.findViewById(R.id.tab_comment_iv));
        AppHarness.renderFrames(detail.getWindow().getDecorView(), 300);
        View sheet = ((SmallVideoCommentDialog) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the list", () -> !withText(sheet, "查看全部1条回复").isEmpty());
        render(sheet, 300);
        tap(withText(sheet, "查看全部1条回复").get(0));
        View panel = sheet.findViewById(com.yixia.mpcomments.R.id.mFeedReplyCommentViewGroup);
        AppHarness.waitUntil("the replies", () -> !withText(panel, "别人的回复").isEmpty());
        render(sheet, 300);

        assertTrue(rowOf(withText(panel, "别人的回复").get(0)).performLongClick());
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.mpcomments.R.id.comment_delete_rl);
        AppHarness.waitUntil("deleted", () -> server.store().comments.size() == 1);
        renderUntil(sheet, "the deletion answered", () -> withText(panel, "别人的回复").isEmpty());
        assertEquals(1, server.store().videos.get("m102").comments_count);
    }

    @Test
    public void rowMenuCopiesAndReportsAndNamesOpenProfiles() throws Exception {
        Store.Comment root = comment("m101", "u1", "楼主的话", "0");
        Store.Comment answered = comment("m101", "u2", "第二条回复", root.scmt_id);
        comment("m101", "u3", "第三条回复", root.scmt_id).reply_id = answered.scmt_id;
        comment("m101", "u2", "好吃[哈哈][抱抱][没有]", "0");
        AppHarness.login(server, "阿明");
        View sheet = openComments().getDialog().getWindow().getDecorView();
        AppHarness.waitUntil("the list", () -> !withText(sheet, "楼主的话").isEmpty());
        render(sheet, 300);
        View row = rowOf(withText(sheet, "楼主的话").get(0));

        // emoticon tags show as images; an unknown tag stays text
        Spanned emoticons = (Spanned) ((TextView) withText(sheet, "好吃").get(0)).getText();
        CenteredImageSpan[] images = emoticons.getSpans(0, emoticons.length(), CenteredImageSpan.class);
        assertEquals(2, images.length);
        assertEquals("[哈哈]|[抱抱]", spanned(emoticons, images[0]) + "|" + spanned(emoticons, images[1]));
        assertTrue(images[0].getDrawable().getBounds().width() > 0);

        // avatar and nick of a comment; in a reply line the replier's nick and the "回复 nick" span
        tap(row.findViewById(com.yixia.mpcomments.R.id.icon));
        assertEquals("u1", profileOpened());
        tap(row.findViewById(com.yixia.mpcomments.R.id.tv_name));
        assertEquals("u1", profileOpened());
        TextView line = (TextView) withText(sheet, "小林 回复 大橙子: 第三条回复").get(0);
        ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(line);
        }
        assertEquals("u2,u3", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(profileOpened(), profileOpened()))));

        // long press: copy, then report with a reason
        assertTrue(row.performLongClick());
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.mpcomments.R.id.comment_copy_rl);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("楼主的话", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(row.performLongClick());
        tapIn(ShadowDialog.getLatestDialog(), com.yixia.mpcomments.R.id.comment_report_rl);
        Dialog report = ShadowDialog.getLatestDialog();
        render(report.getWindow().getDecorView(), 100);
        tap(withText(report.getWindow().getDecorView(), "卡顿").get(0));
        tap(report.findViewById(com.yixia.video.videoeditor.uilibs.R.id.feed_detail_report_finish));
        AppHarness.waitUntil("report stored", () -> server.store().reports.size() == 1);
        Store.Report stored = server.store().reports.get(0);
        assertEquals("2|" + root.scmt_id + "|3", stored.type + "|" + stored.sid + "|" + stored.reason_type);

        // a reply from the row counts on top of the replies that the comment has
        tap(row);
        send("我来回复");
        AppHarness.waitUntil("reply stored", () -> server.store().comments.size() == 5);
        renderUntil(sheet, "the reply counted", () -> withText(sheet, "查看全部3条回复").size() == 1);
    }

    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** The suid of the user page that the app started last. */
    private String profileOpened() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("RouterBundle").getString("suid");
    }

    /** A comment that another user left on the server. */
    private Store.Comment comment(String smid, String suid, String content, String parent) {
        Store.Comment comment = new Store.Comment();
        comment.scmt_id = server.store().newId("c");
        comment.smid = smid;
        comment.suid = suid;
        comment.content = content;
        comment.parent_id = parent;
        comment.reply_id = parent;
        comment.created_at = System.currentTimeMillis() / 1000 - 60;
        server.store().comments.put(comment.scmt_id, comment);
        server.store().videos.get(smid).comments_count++;
        return comment;
    }

    /** A finger dragged up across the view. */
    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private static boolean shown(View root, int id) {
        View view = root.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the open comment composer and taps its send button. */
    private static void send(String text) {
        Dialog composer = ShadowDialog.getLatestDialog();
        assertTrue(composer.isShowing());
        ((EditText) composer.findViewById(com.yixia.mpcomments.R.id.edit_comment)).setText(text);
        tap(composer.findViewById(com.yixia.mpcomments.R.id.tv_send));
    }

    private SmallVideoCommentDialog openComments() throws Exception {
        // the bottom bar takes the comment button's next tap a second after the last one
        AppHarness.waitUntil("the comment button's guard", () -> System.currentTimeMillis() - lastOpen > 1000);
        tap(home.findViewById(R.id.tab_comment_iv));
        lastOpen = System.currentTimeMillis();
        AppHarness.renderFrames(home.getWindow().getDecorView(), 300);
        return (SmallVideoCommentDialog) home.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** A finger tapping the middle of the view on its window. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The comment row holding the given text view. */
    static View rowOf(View text) {
        View row = text;
        while (row.getId() != com.yixia.mpcomments.R.id.detail_item_comment_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A tap on a view of a dialog that has just opened. */
    static void tapIn(Dialog dialog, int id) {
        render(dialog.getWindow().getDecorView(), 100);
        tap(dialog.findViewById(id));
    }

    static void render(View root, long millis) {
        AppHarness.renderFrames(root, millis);
    }

    /** Draws frames until the screen shows what the server's answer brings; fails after ten seconds. */
    static void renderUntil(View root, String what, java.util.concurrent.Callable<Boolean> shown) throws Exception {
        AppHarness.waitUntil(what, () -> {
            render(root, 48);
            return shown.call();
        });
    }

    static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
