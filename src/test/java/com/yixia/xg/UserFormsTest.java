package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.search.UserSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the home drawer, the user search and friend picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserFormsTest {
    private StubServer server;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackTooShortIsRefusedAndTheRestReachesTheServer() throws Exception {
        ActivityController<HomeActivity> home = AppHarness.startHome(server);
        BaseContainerActivity page = UserHarness.page(home.get(), com.yixia.mp_home.R.string.mphome_menu_item_report);
        ((EditText) page.findViewById(R.id.request_comment)).setText("好");
        UserHarness.tap(page.findViewById(R.id.tv_upload));
        assertEquals("请不要少于两个字，感谢理解", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.request_comment)).setText("播放很流畅");
        ((EditText) page.findViewById(R.id.request_phone)).setText("13800001111");
        UserHarness.tap(page.findViewById(R.id.tv_upload));
        AppHarness.waitUntil("feedback stored", () -> page.isFinishing());
        assertEquals(Collections.singletonList("播放很流畅 | 13800001111"), server.store().feedback);
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
        home.pause().stop().destroy();
    }

    @Test
    public void searchListsFollowingsThenUsersAsTypedPagesAndReturnsTheChosenOne() throws Exception {
        me = AppHarness.login(server, "阿木");
        Store store = server.store();
        synchronized (store) {
            store.followings.put(me.suid, new HashSet<>(Arrays.asList("u2")));
            for (int i = 10; i < 32; i++) {
                Store.User user = new Store.User();
                user.suid = "p" + i;
                user.nick = "路人" + i;
                store.users.put(user.suid, user);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSearchActivity.class);
        ActivityController<UserSearchActivity> controller = Robolectric.buildActivity(UserSearchActivity.class, intent).setup();
        Activity search = controller.get();
        MpNormalRecyclerView list = search.findViewById(R.id.mp_normal_recyclerview);
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getRecyclerView().getAdapter();
        AppHarness.waitUntil("followings", () -> UserHarness.texts(list.getRecyclerView(), R.id.user_search_name).equals(Arrays.asList("大橙子")));

        EditText box = search.findViewById(R.id.mpuser_usersearch_title_edittext);
        box.setText("路");
        box.setText("路人");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppHarness.waitUntil("first page", () -> adapter.getInnerItemCount() == 20);
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/1/search/user.json")).count());
        list.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
        AppHarness.waitUntil("bottom", () -> !list.getRecyclerView().canScrollVertically(1));
        UserHarness.drag(list.getSmartRefreshLayout(), -800);
        AppHarness.waitUntil("next page", () -> adapter.getInnerItemCount() == 22);

        box.setText("小");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppHarness.waitUntil("found", () -> UserHarness.texts(list.getRecyclerView(), R.id.user_search_name).equals(Arrays.asList("小林")));
        UserHarness.tap(list.getRecyclerView().getChildAt(0).findViewById(R.id.user_search_item));
        assertTrue(search.isFinishing());
        UserSearchResult chosen = shadowOf(search).getResultIntent().getParcelableExtra("USER_RESULT");
        assertEquals("小林", chosen.getNick());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void friendPickerFragmentClosesOnTheChosenUser() throws Exception {
        me = AppHarness.login(server, "阿木");
        server.store().followings.put(me.suid, new HashSet<>(Arrays.asList("u1", "u3")));
        // the route's fragment, in the container the app opens fragment routes in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseContainerActivity.class)
                .putExtra("class", com.yixia.videoeditor.user.search.UserSearchFragment.class.getName()).putExtra("para", new android.os.Bundle());
        BaseContainerActivity page = Robolectric.buildActivity(BaseContainerActivity.class, intent).setup().get();
        MpNormalRecyclerView list = page.findViewById(R.id.mp_normal_recyclerview);
        AppHarness.waitUntil("followings", () -> UserHarness.texts(list.getRecyclerView(), R.id.user_search_name).equals(Arrays.asList("阿青", "小林")));
        UserHarness.tap(list.getRecyclerView().getChildAt(1).findViewById(R.id.user_search_item));
        assertTrue(page.isFinishing());
    }
}
