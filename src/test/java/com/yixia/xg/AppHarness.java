package com.yixia.xg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side: starts the API replacement (stubs/server) on this machine and points the app's base-URL setting at it;
 * waits for the app's network callbacks by running the main looper.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(Store.seeded()).start(0);
        // the app starts as a new install: no device user kept from an earlier test's server
        UserSession.getInstance().logout();
        AppPreferences.putString(ApiConfig.KEY_API_BASE_URL, server.baseUrl());
        return server;
    }

    /**
     * Splash to home, as the launcher starts the app: the device user registered on the server, the splash's jump
     * home, the finished splash stopped as the system stops it.
     */
    public static ActivityController<HomeActivity> startHome(StubServer server) throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("device registration", () -> server.store().userByToken(UserSession.getInstance().getToken()) != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /**
     * A logged-in user as a login ends: a phone user that the server holds, with a token, handed to the app's own
     * login completion (the login screens themselves are tested on their own).
     */
    public static Store.User login(StubServer server, String nick) {
        Store store = server.store();
        Store.User user = new Store.User();
        synchronized (store) {
            user.suid = store.newId("u");
            user.nick = nick;
            user.phone = "1380000" + user.suid.substring(1);
            user.created_at = System.currentTimeMillis() / 1000;
            store.users.put(user.suid, user);
        }
        return login(server, user);
    }

    /** The given user of the server (a seeded one) logged in, with a new token. */
    public static Store.User login(StubServer server, Store.User user) {
        synchronized (server.store()) {
            user.token = server.store().newToken();
        }
        com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(user).getAsJsonObject();
        json.addProperty("isLogin", true);
        json.addProperty("bind_time", String.valueOf(user.created_at));
        com.yixia.bean.user.POUser poUser = new com.google.gson.Gson().fromJson(json, com.yixia.bean.user.POUser.class);
        com.yixia.videoeditor.user.login.core.SinaLoginManager.completeLogin(poUser);
        return user;
    }

    /** A newer version on the server's update check, its APK at apk/xg-<ver>.apk. */
    public static void newVersion(StubServer server, int ver) {
        synchronized (server.store()) {
            server.store().android.addProperty("ver", ver);
            server.store().android.addProperty("version_name", "2.0");
            server.store().android.addProperty("text", "新版本说明");
            server.store().android.addProperty("location", "apk/xg-" + ver + ".apk");
        }
    }

    /** The host's screen: draws the view tree frame by frame for the given time, so animations driven by drawing run. */
    public static void renderFrames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
