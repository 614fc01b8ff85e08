package com.yixia.xg;

import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.yixia.manager.TestPluginActivity;
import com.yixia.mp_plugin.R;
import com.yixia.plugin.PluginBootstrap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Plugins from the app's start: the update check at the fixed plugin URL (mapped to this machine), download, install. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private static final String PLAYER = "com.yixia.plugin.yxplayer";
    private static final String DOWNLOAD = "GET /plugins/" + PLAYER + ".apk";
    private static StubServer server;

    /** The check is part of the application's own start, so the server answers before the app is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(Store.seeded()).start(0).alsoOn(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theStartInstallsTheNewerPluginOnceAndTheTestScreenListsIt() throws Exception {
        AppHarness.waitUntil("the offered plugin installed", () -> RePlugin.getPluginVersion(PLAYER) == 27);
        assertEquals(1, Collections.frequency(server.requests(), DOWNLOAD));

        // the next check finds the same version installed: nothing is downloaded again
        PluginBootstrap.getInstance().getTaskManager().checkPlugins(false);
        AppHarness.waitUntil("the second check", () -> Collections.frequency(server.requests(), "GET /1/plugin/list.json") == 2);
        Thread.sleep(1000);
        assertEquals(1, Collections.frequency(server.requests(), DOWNLOAD));

        TestPluginActivity screen = Robolectric.buildActivity(TestPluginActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.debug_plugin_list);
        AppHarness.waitUntil("the installed plugins listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.title);
        assertTrue(row.getText().toString(), row.getText().toString().startsWith(PLAYER + " ,ver = 27,isRunning = true"));
    }
}
