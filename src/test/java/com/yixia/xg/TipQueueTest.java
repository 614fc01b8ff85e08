package com.yixia.xg;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.yixia.smallvideo.R;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tip queue from the app's start: a new user who has not signed in today, with notifications off, gets the up/down
 * guide, the day's envelope, the notification prompt, the opened envelope and the sign-in dialog one after another, the
 * most urgent of those waiting first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TipQueueTest {
    private PlayHarness app;
    private Store.User me;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = new PlayHarness();
        me = AppHarness.login(app.server, "排队");
        app.network(ConnectivityManager.TYPE_WIFI);
        // the device's part: the user turned the app's notifications off
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        home = app.startHome();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void queuedDialogsShowOneAfterAnotherMostUrgentFirst() throws Exception {
        View guide = app.activity.findViewById(R.id.verhor_guide_updown);
        app.until("the guide", () -> guide.getVisibility() == View.VISIBLE);
        // while the guide shows, the others wait: the sign-in countdown (5 s) ends meanwhile
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // a touch takes the guide away: the envelope goes before the prompt and the sign-in, queued earlier
        app.tap(app.activity.findViewById(R.id.home_video_verviewpager));
        Dialog day = app.until("the day's envelope", () -> dialog(R.id.ver_red_enevlops_name));
        // opening it claims the envelope; the prompt, next in the queue, shows as the envelope closes
        day.findViewById(R.id.ver_red_enevlops_open).performClick();
        int close = com.yixia.video.videoeditor.uilibs.R.id.notification_permission_close;
        Dialog prompt = app.until("the notification prompt", () -> dialog(close));
        app.until("the claim", () -> me.coins == 88);
        app.show(500);
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        prompt.findViewById(close).performClick();

        Dialog opened = app.until("the opened envelope", () -> dialog(R.id.ver_red_enevlops_money));
        assertEquals("88", ((TextView) opened.findViewById(R.id.ver_red_enevlops_money)).getText().toString());
        opened.findViewById(R.id.ver_red_enevlops_close).performClick();

        Dialog signIn = app.until("the sign-in dialog", () -> dialog(com.example.mp_business.R.id.sigin_in));
        signIn.findViewById(com.example.mp_business.R.id.sgin_in_close).performClick();
        app.show(500);
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }
}
