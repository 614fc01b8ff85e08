package com.yixia.xg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.yixia.base.app.UserSession;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the API replacement, then the app in its host as Robolectric creates it
 * (Application, launcher activity), follows it to the home screen and saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartRun {

    @Test
    public void start() throws Exception {
        StubServer server = AppHarness.startServer();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppHarness.waitUntil("device registration", () -> UserSession.getInstance().hasUser());
            save(splash, "01-splash");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("splash opened " + next.getComponent().getClassName());

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            AppHarness.renderFrames(home.getWindow().getDecorView(), 1000);
            save(home, "02-home");
            home.openDrawer();
            AppHarness.renderFrames(home.getWindow().getDecorView(), 500);
            save(home, "03-home-drawer");
            System.out.println("device user " + UserSession.getInstance().getSuid() + "; requests: " + server.requests());
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
