package com.yixia.xg;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.yixia.smallvideo.R;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The red envelope offered to a logged-out user on the home feed, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HeaderEnvelopeTest {
    private PlayHarness app;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = new PlayHarness();
        app.network(ConnectivityManager.TYPE_WIFI);
        home = app.startHome();
        // the up/down guide goes first; a touch on the feed takes it away
        app.tap(app.activity.findViewById(R.id.home_video_verviewpager));
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void loggedOutUserIsOfferedAnEnvelopeForLoggingIn() throws Exception {
        Dialog offer = app.until("the header envelope", () -> dialog(R.id.tab_item_user_icon_name));
        assertEquals("红包小助手", text(offer, R.id.tab_item_user_icon_name));
        offer.findViewById(R.id.ver_red_enevlops_open).performClick();
        Dialog bind = app.until("the bind dialog", () -> dialog(R.id.red_bind_name));
        assertEquals("红包小助手送你的红包已到账", text(bind, R.id.red_bind_name));
        bind.findViewById(R.id.ver_red_enevlops_bind_user).performClick();
        Intent login = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // offered at most once an hour: the next start within the hour asks for none
        home.pause().stop().destroy();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        app.until("the second start's feed", () -> count(" /1/feed/list.json") == 2);
        Thread.sleep(500);
        app.show(500);
        assertEquals(1, count(" /header.json"));
    }

    private int count(String request) {
        int n = 0;
        for (String served : app.server.requests()) {
            n += served.endsWith(request) ? 1 : 0;
        }
        return n;
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
