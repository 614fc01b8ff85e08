package com.yixia.xg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.ui.UserInfoActivity;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.router.router.YxRouter;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.verhvideo.video.ui.VerVideoDetailActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lists of the user pages from the home drawer: messages, liked videos, and the profile page they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserListsTest {
    private StubServer server;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        homeController = AppHarness.startHome(server);
        home = homeController.get();
        me = AppHarness.login(server, "阿木");
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void anotherUsersReplyShowsAsAnUnreadMessageThatOpensTheUserAndTheVideo() throws Exception {
        Store store = server.store();
        synchronized (store) {
            store.addComment(comment("c10", "m102", me.suid, "真好吃", ""));
            store.addComment(comment("c11", "m102", "u3", "我也想吃", "c10"));
            store.addComment(comment("c12", "m102", me.suid, "自己回复自己", "c10"));
        }
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_msg);
        RecyclerView list = ((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getRecyclerView();
        AppHarness.waitUntil("messages", () -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("小林"), UserHarness.texts(list, R.id.tv_nickname));
        assertEquals(Arrays.asList("回复了你的评论"), UserHarness.texts(list, R.id.tv_message_info));
        assertEquals(Arrays.asList("我也想吃"), UserHarness.texts(list, R.id.tv_comment_content));
        assertEquals(Arrays.asList("真好吃"), UserHarness.texts(list, R.id.image_desc_tv));
        View row = list.getChildAt(0);
        assertEquals(0xFFFFFDEE, ((ColorDrawable) row.findViewById(R.id.layout_root).getBackground()).getColor());

        UserHarness.tap(row.findViewById(R.id.img_user_icon_iv));
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u3", user.getBundleExtra("RouterBundle").getString("suid"));
        UserHarness.tap(row.findViewById(R.id.img_rigth));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VerVideoDetailActivity.class.getName(), video.getComponent().getClassName());

        // read once listed: a refresh shows the row without the unread colour
        UserHarness.drag(((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getSmartRefreshLayout(), 800);
        AppHarness.waitUntil("read", () -> list.getChildCount() > 0
                && ((ColorDrawable) list.getChildAt(0).findViewById(R.id.layout_root).getBackground()).getColor() == 0xFFFFFFFF);
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void eachKindOfMessageShowsAndItsTapsOpenTheUserTheVideoOrTheVoice() throws Exception {
        Store store = server.store();
        Store.Voice own = voice("v10", "u1", 5, "");
        Store.Voice reply = voice("v11", "u3", 3, "v10");
        synchronized (store) {
            store.likeComment(store.comments.get("c2"), "u3");
            store.likeComment(store.comments.get("c2"), "u1"); // one's own like leaves no message
            store.addVoice(own);
            store.likeVoice(own, "u2");
            store.addVoice(reply);
        }
        AppHarness.login(server, store.users.get("u1"));
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_msg);
        RecyclerView list = ((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getRecyclerView();
        AppHarness.waitUntil("messages", () -> list.getChildCount() == 5);
        // newest first: the voice reply, the voice like, the comment like, then the seeded system message and reply
        assertEquals(Arrays.asList("小林", "大橙子", "小林", "系统通知", "大橙子"), UserHarness.texts(list, R.id.tv_nickname));
        assertEquals(Arrays.asList("回复了你的语音评论", "赞了你的语音评论", "赞了你的评论", "回复了你的评论"), UserHarness.texts(list, R.id.tv_message_info));
        assertEquals(Arrays.asList("晒得好舒服", "看着就香"), UserHarness.texts(list, R.id.image_desc_tv));
        assertEquals(Arrays.asList("欢迎来到这里，快去给喜欢的视频留言吧"), UserHarness.texts(list, R.id.tv_msg_content));
        View voiceRow = list.getChildAt(0);
        assertEquals("3", ((android.widget.TextView) voiceRow.findViewById(R.id.message_info_voice_length_tv)).getText().toString());
        assertEquals("5", ((android.widget.TextView) voiceRow.findViewById(R.id.voice_message_time_tv)).getText().toString());

        String[][] opens = {{"u3", "m402"}, {"u2", "m402"}, {"u3", "m201"}};
        int[] contents = {R.id.mpuser_message_info_rl, R.id.mpuser_message_info_rl, R.id.mpuser_main_word_rl};
        for (int i = 0; i < opens.length; i++) {
            View row = list.getChildAt(i);
            UserHarness.tap(row.findViewById(R.id.img_user_icon_iv));
            Intent user = shadowOf(page).getNextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
            assertEquals(opens[i][0], user.getBundleExtra("RouterBundle").getString("suid"));
            for (View tapped : new View[] {row.findViewById(R.id.img_rigth), row.findViewById(contents[i])}) {
                UserHarness.tap(tapped);
                Intent video = shadowOf(page).getNextStartedActivity();
                assertEquals(VerVideoDetailActivity.class.getName(), video.getComponent().getClassName());
                assertEquals(opens[i][1], ((com.yixia.bean.feed.base.FeedBean) video.getBundleExtra("RouterBundle").getSerializable("feedbean")).getSmid());
            }
        }
        // the reply's voice plays
        UserHarness.tap(voiceRow.findViewById(R.id.message_info_voice_rl));
        Intent play;
        do {
            play = shadowOf(page.getApplication()).getNextStartedService();
        } while (play != null && !"ACTION_START".equals(play.getAction()));
        assertEquals(store.baseUrl + "voice/" + reply.voice_amr, play.getStringExtra("audio_url"));
    }

    /** Messages about videos that are gone come without their media, and still show. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void messagesAboutADeletedVideoStillShow() throws Exception {
        Store store = server.store();
        Store.Voice own = voice("v10", me.suid, 5, "");
        synchronized (store) {
            store.addComment(comment("c10", "m102", me.suid, "真好吃", ""));
            store.addComment(comment("c11", "m102", "u3", "我也想吃", "c10"));
            store.likeComment(store.comments.get("c10"), "u3");
            store.addVoice(own);
            store.likeVoice(own, "u2");
            store.addVoice(voice("v11", "u3", 3, "v10"));
            store.videos.remove("m102");
            store.videos.remove("m402");
        }
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_msg);
        RecyclerView list = ((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getRecyclerView();
        AppHarness.waitUntil("messages", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("回复了你的语音评论", "赞了你的语音评论", "赞了你的评论", "回复了你的评论"), UserHarness.texts(list, R.id.tv_message_info));
    }

    @Test
    public void messagesRefusedByTheServerShowTheFailureAndRetry() throws Exception {
        String token = me.token;
        me.token = "expired";
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_msg);
        AppHarness.waitUntil("failure", () -> visibleText(page, "数据加载失败") != null);
        me.token = token;
        synchronized (server.store()) {
            server.store().addComment(comment("c10", "m102", me.suid, "真好吃", ""));
            server.store().addComment(comment("c11", "m102", "u3", "我也想吃", "c10"));
        }
        UserHarness.tap(visibleText(page, "点击重试"));
        RecyclerView list = ((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getRecyclerView();
        AppHarness.waitUntil("messages", () -> UserHarness.texts(list, R.id.tv_nickname).equals(Arrays.asList("小林")));
        assertEquals(null, visibleText(page, "数据加载失败"));
    }

    private static View visibleText(android.app.Activity page, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void likedVideosPageOnScrollRefreshOnPullAndOpenTheVideo() throws Exception {
        Store store = server.store();
        synchronized (store) {
            for (int i = 10; i < 32; i++) {
                Store.Video video = new Store.Video();
                video.smid = "m9" + i;
                video.stid = "t1";
                video.suid = "u2";
                video.created_at = 1546300800;
                video.likers.add(me.suid);
                store.videos.put(video.smid, video);
            }
        }
        BaseContainerActivity page = UserHarness.page(home, com.yixia.mp_home.R.string.mphome_menu_item_liked);
        MpNormalRecyclerView grid = page.findViewById(R.id.mp_normal_recyclerview);
        RecyclerView list = grid.getRecyclerView();
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        AppHarness.waitUntil("first page", () -> adapter.getInnerItemCount() == 20);
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppHarness.waitUntil("bottom", () -> !list.canScrollVertically(1));
        UserHarness.drag(grid.getSmartRefreshLayout(), -800);
        AppHarness.waitUntil("next page", () -> adapter.getInnerItemCount() == 22);

        store.videos.get("m910").likers.clear();
        list.scrollToPosition(0);
        AppHarness.waitUntil("top", () -> !list.canScrollVertically(-1));
        UserHarness.drag(grid.getSmartRefreshLayout(), 800);
        AppHarness.waitUntil("refreshed to the first page", () -> adapter.getInnerItemCount() == 20);

        UserHarness.tap(list.getChildAt(0).findViewById(R.id.img_cover));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VerVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("m911", ((com.yixia.bean.feed.base.FeedBean) video.getBundleExtra("RouterBundle").getSerializable("feedbean")).getSmid());
    }

    @Test
    public void profilePageListsTheUsersCommentsByDayAndOpensTheirVideos() throws Exception {
        new YxRouter().createRouterService(home, IncomeRouter.class).toUserInfo("u1");
        UserInfoActivity page = UserHarness.started(home, UserInfoActivity.class);
        RecyclerView list = ((MpNormalRecyclerView) page.findViewById(R.id.mp_normal_recyclerview)).getRecyclerView();
        AppHarness.waitUntil("comments", () -> UserHarness.texts(list, R.id.mpuser_comment_tv).size() == 2);
        assertEquals(Arrays.asList("阿青"), UserHarness.texts(list, R.id.mpuser_nick_tv));
        assertEquals(Arrays.asList("晒得好舒服", "看着就香"), UserHarness.texts(list, R.id.mpuser_comment_tv));
        assertEquals(Arrays.asList("5", "4"), UserHarness.texts(list, R.id.mpuser_day_tv));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.mpuser_year_tv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.mpuser_year_tv).getVisibility());

        UserHarness.tap(list.getChildAt(2).findViewById(R.id.item_root));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VerVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("m402", video.getBundleExtra("RouterBundle").getString("smid"));
    }

    private static Store.Voice voice(String svid, String suid, int seconds, String toSvid) {
        Store.Voice voice = new Store.Voice();
        voice.svid = svid;
        voice.smid = "m402";
        voice.suid = suid;
        voice.to_svid = toSvid;
        voice.voice_amr = suid + "/" + svid + ".amr";
        voice.voice_second = seconds;
        voice.create_time = System.currentTimeMillis();
        return voice;
    }

    private static Store.Comment comment(String id, String smid, String suid, String content, String parent) {
        Store.Comment comment = new Store.Comment();
        comment.scmt_id = id;
        comment.smid = smid;
        comment.suid = suid;
        comment.content = content;
        comment.parent_id = parent;
        comment.created_at = System.currentTimeMillis() / 1000;
        return comment;
    }
}
