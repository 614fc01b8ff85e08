package com.yixia.xg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.quick8.login.ui.FansAndFollowActivity;
import com.yixia.quick8.login.ui.FansFragment;
import com.yixia.quick8.login.ui.FollowFragment;
import com.yixia.quick8.login.ui.UserActivity;
import com.yixia.quick8.login.ui.UserIconAcitivty;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.videoeditor.user.mine.ui.ImagePreviewActivity;
import com.yixia.widget.photoview.SmoothImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's page (UserActivity with its header) and the fans and follows tabs that its counts open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserHomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        AppHarness.login(server, "阿木");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userPageShowsTheServersCountsAndOpensFansAndFollows() throws Exception {
        server.store().videos.get("m201").likers.add("u3");
        Bundle args = new Bundle();
        args.putString("suid", "u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("RouterBundle", args);
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.user_head_name_tv);
        AppHarness.waitUntil("header", () -> "阿青".equals(name.getText().toString()));
        assertEquals("2", ((TextView) page.findViewById(R.id.user_head_fans_num)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.user_head_follow_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.user_head_liked_num)).getText().toString());

        // the avatar opens the big avatar screen
        UserHarness.tap(page.findViewById(R.id.user_head_user_icon));
        UserIconAcitivty icon = UserHarness.started(page, UserIconAcitivty.class);
        assertEquals("阿青", ((TextView) icon.findViewById(R.id.titleText)).getText().toString());

        // the fans count opens the tabs on the fans page, listing the server's fans
        UserHarness.tap(page.findViewById(R.id.user_head_fans_ll));
        FansAndFollowActivity tabs = UserHarness.started(page, FansAndFollowActivity.class);
        assertEquals("阿青", ((TextView) tabs.findViewById(R.id.titleText)).getText().toString());
        AppHarness.waitUntil("fans", () -> names(tabs, FansFragment.class).size() == 2);
        assertEquals("[大橙子, 小林]", names(tabs, FansFragment.class).toString());
        AppHarness.waitUntil("follows", () -> names(tabs, FollowFragment.class).size() == 2);
        assertEquals("[大橙子, 小林]", names(tabs, FollowFragment.class).toString());
        // the tab titles carry the server's totals
        java.util.ArrayList<android.view.View> titles = new java.util.ArrayList<>();
        tabs.getWindow().getDecorView().findViewsWithText(titles, "粉丝 2", android.view.View.FIND_VIEWS_WITH_TEXT);
        tabs.getWindow().getDecorView().findViewsWithText(titles, "关注 2", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, titles.size());
        assertEquals(0, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.fan_follow_viewpage)).getCurrentItem());
    }

    @Test
    public void imagePreviewAsksForTheImageAndClosesOnATap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("image", server.baseUrl() + "media/m101.png").putExtra("width", 90).putExtra("height", 90);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        SmoothImageView image = (SmoothImageView) ((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // the image is asked from its host (Fresco's decode does not finish under this host)
        AppHarness.waitUntil("image request", () -> server.requests().contains("GET /media/m101.png"));
        UserHarness.tap(image);
        assertTrue(preview.isFinishing());
    }

    private static List<String> names(FansAndFollowActivity tabs, Class<? extends Fragment> tab) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab && fragment.getView() != null) {
                RecyclerView list = ((MpNormalRecyclerView) fragment.getView()).getRecyclerView();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView nick = list.getChildAt(i).findViewById(R.id.user_search_name);
                    if (nick != null) {
                        names.add(nick.getText().toString());
                    }
                }
            }
        }
        return names;
    }
}
