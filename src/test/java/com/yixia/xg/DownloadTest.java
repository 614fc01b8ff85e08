package com.yixia.xg;

import com.qihoo360.replugin.RePlugin;
import com.yixia.base.download.Downloader;
import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.utils.MD5Util;
import com.yixia.manager.PluginUpdateManager;
import com.yixia.plugin.PluginBootstrap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;

/** The file downloader as the plugin manager runs it: a download cut off pauses and resumes, one that fails is reset. */
@RunWith(RobolectricTestRunner.class)
// the plugin test follows the download of the app's first start, so it runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {
    private static final String PLAYER = "com.yixia.plugin.yxplayer";
    private static StubServer server;

    /** The app's start checks the plugins, so the server answers, cutting files off after 300 bytes, before the app is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(Store.seeded()).start(0).alsoOn(80);
        server.store().fileCut = 300;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void fileCut(int bytes) {
        synchronized (server.store()) {
            server.store().fileCut = bytes;
        }
    }

    /** Whether the plugin manager's own downloader still holds the task. */
    private static boolean downloading(DownloadInfo info) throws Exception {
        Field field = PluginUpdateManager.class.getDeclaredField("downloadTaskManager");
        field.setAccessible(true);
        return ((DownloadController) field.get(PluginBootstrap.getInstance().getTaskManager())).isDownloading(info);
    }

    @Test
    public void aPluginDownloadCutOffResumesAtTheNextCheckAndOneThatFailsStartsOver() throws Exception {
        String url = server.store().url("plugins/" + PLAYER + ".apk");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ZZZZ_Plugin/" + PLAYER + ".plugin");
        DownloadInfo info = new DownloadInfo(MD5Util.getMD5(url), url, dir.getPath(), MD5Util.getMD5(url));
        File part = new File(dir, String.valueOf(info.getName().hashCode()));
        PluginUpdateManager plugins = PluginBootstrap.getInstance().getTaskManager();
        // the start's download, cut off, pauses: its bytes stay and the task is let go
        AppHarness.waitUntil("paused", () -> part.length() == 300 && !downloading(info));

        // a check that cannot reach the file: the error resets the download, which drops the partial file
        fileCut(0);
        plugins.checkPlugins(false);
        AppHarness.waitUntil("reset", () -> part.exists() && part.length() == 0 && !downloading(info));

        // the next check starts at the first byte and is cut off again; the one after resumes from byte 300 (the whole
        // file would be cut again) and installs the plugin
        fileCut(300);
        plugins.checkPlugins(false);
        AppHarness.waitUntil("paused again", () -> part.length() == 300 && !downloading(info));
        plugins.checkPlugins(false);
        AppHarness.waitUntil("installed", () -> RePlugin.getPluginVersion(PLAYER) == 27);
        assertArrayEquals(Files.readAllBytes(Paths.get("target/plugins", PLAYER + ".apk")), Files.readAllBytes(new File(dir, info.getName()).toPath()));
    }

    /** A server that ignores the range answers 200 with the whole file: it replaces the partial bytes, not follows them. */
    @Test
    public void aWholeFileSentInsteadOfTheRangeReplacesThePartialOne() throws Exception {
        byte[] whole = new byte[200];
        Arrays.fill(whole, (byte) 7);
        server.on("plain/whole.bin", request -> new StubServer.Reply(200, whole));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain");
        DownloadInfo info = new DownloadInfo("whole", server.store().url("plain/whole.bin"), dir.getPath(), "whole.bin");
        dir.mkdirs();
        Files.write(new File(dir, String.valueOf(info.getName().hashCode())).toPath(), new byte[100]);
        new Downloader().download(info, null);
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, info.getName()).toPath()));
    }
}
