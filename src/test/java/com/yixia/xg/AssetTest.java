package com.yixia.xg;

import android.app.Application;
import android.content.Intent;

import com.yixia.base.assest.AssertService;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bundled asset unpacking, which the app's start hands to AssertService: what it unpacks, keeps and drops of the theme folder. */
@RunWith(RobolectricTestRunner.class)
public class AssetTest {

    /** The system runs the service that the start asked for; it unpacks on its own thread and stops. */
    private static void run(Intent start) throws Exception {
        Robolectric.buildService(AssertService.class, start).create().startCommand(0, 1);
        AppHarness.waitUntil("the unpacking done", () -> !AssertService.isRunning());
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    @Test
    public void theStartUnpacksTheBundledAssetsWipesTheThemeFolderOnceAndRenewsAnAssetOlderThanItsBundledVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!AssertService.class.getName().equals(start.getComponent().getClassName()));
        File theme = FileUtils.getThemeDownloadDirectory(app);
        File leftover = write(new File(theme, "old/a.png"));
        // the stored version code (none yet) is older than the app's 1: the folder is wiped and 1 stored; each bundled
        // asset is unpacked into its folder and its version stored
        run(start);
        assertFalse(leftover.exists());
        assertEquals(1, AppPreferences.getSharePreferenceInt(app, "THEME_VERSION", "theme_current_version"));
        for (String asset : new String[]{"Filter", "PhotoEdit", "Music"}) {
            assertTrue(asset, new File(theme, asset + "/placeholder.txt").isFile());
            assertFalse(new File(theme, asset + ".zip").exists());
            assertEquals(1, AppPreferences.getIntProcess("theme_current_version_" + asset, 0));
        }

        // the next start wipes nothing more; Filter, stored at an older version than its bundled 1, is unpacked anew,
        // Music, at 1 and not empty, is kept as it is
        File kept = write(new File(theme, "old/a.png"));
        File filter = write(new File(theme, "Filter/f.json"));
        File music = write(new File(theme, "Music/m.mp3"));
        AppPreferences.putIntProcess("theme_current_version_Filter", 0);
        run(start);
        assertTrue(kept.exists());
        assertFalse(filter.exists());
        assertTrue(new File(theme, "Filter/placeholder.txt").isFile());
        assertEquals(1, AppPreferences.getIntProcess("theme_current_version_Filter", 0));
        assertTrue(music.exists());
    }
}
