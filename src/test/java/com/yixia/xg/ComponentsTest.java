package com.yixia.xg;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.push.service.XMPushService;
import com.yixia.base.assest.AssertService;
import com.yixia.base.download.DownLoadService;
import com.yixia.manager.PluginInstallService;
import com.yixia.plugin.record.RecordLoader;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.utils.update.UpdateService;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import tv.yixia.base.push.ClientShareServiceProxy;
import tv.yixia.base.push.MessageHandleService;
import tv.yixia.base.push.PushService;
import tv.yixia.base.push.daemon.AliveJobService;
import tv.yixia.base.push.daemon.DaemonService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The whole build's services and receivers: each declared one runs in the host from the intent its senders build. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private StubServer server;
    private final List<ServiceController<? extends Service>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : started) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void eachDeclaredServiceStartsAndEachReceiverGetsItsBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);

        // the intents that the app's callers build
        Map<Class<? extends Service>, Intent> services = new LinkedHashMap<>();
        services.put(AssertService.class, new Intent(app, AssertService.class)); // BaseApp
        shadowOf(app).clearStartedServices();
        AudioPlayerService.launch(app);
        services.put(AudioPlayerService.class, shadowOf(app).getNextStartedService());
        services.put(PushService.class, new Intent(app, PushService.class)); // ClientShareServiceProxy binds it
        services.put(ClientShareServiceProxy.class, new Intent(app, ClientShareServiceProxy.class) // PushInitializer
                .putExtra("appSate", 1).putExtra("appcmd", "initServie").putExtra("initProc", true));
        services.put(MessageHandleService.class, new Intent(app, MessageHandleService.class)); // PushMessageReceiver
        services.put(DaemonService.class, new Intent(app, DaemonService.class)); // PushClient.initDemon
        services.put(AliveJobService.class, new Intent(app, AliveJobService.class)); // scheduled by PushClient.initDemon
        services.put(MqttService.class, new Intent(app, MqttService.class)); // the MQTT client of PushClientImpl
        services.put(PluginInstallService.class, new Intent(app, PluginInstallService.class) // RecordLoader
                .putExtra("PARAMS_ACTION", 151553).putExtra("PARAMS_PACKAGENAME", RecordLoader.PLUGIN_NAME));
        services.put(UpdateService.class, new Intent(app, UpdateService.class)); // UpdateChecker binds it
        services.put(XMPushService.class, new Intent(app, XMPushService.class)); // MiPushMessageReceiver
        DownLoadService.getInstance(app);
        services.put(DownLoadService.class, shadowOf(app).getNextStartedService());

        for (ServiceInfo info : declared.services) {
            assertTrue(info.name + " is started here", services.keySet().contains(Class.forName(info.name)));
        }
        for (Map.Entry<Class<? extends Service>, Intent> entry : services.entrySet()) {
            String name = entry.getKey().getName();
            assertEquals(name, new ComponentName(app, name), entry.getValue().getComponent());
            assertTrue(name + " is declared", app.getPackageManager().resolveService(entry.getValue(), 0) != null);
            started.add(Robolectric.buildService(entry.getKey(), entry.getValue()).create().startCommand(0, 1));
        }
        Service assets = started.get(0).get();
        AppHarness.waitUntil("the assets unpacked", () -> !AssertService.isRunning() && shadowOf(assets).isStoppedBySelf());
        assertEquals(started.get(started.size() - 1).get(), DownLoadService.getInstance(app));

        // each receiver, with a broadcast as its sender builds it, and the service it hands on to
        Map<Intent, Class<? extends Service>> broadcasts = new LinkedHashMap<>();
        broadcasts.put(new Intent("tv.yixia.bobo.RECEIVE_MESSAGE") // PushClientImpl
                .putExtra("messageType", 1).putExtra("dataMsg", "{}".getBytes()), MessageHandleService.class);
        broadcasts.put(new Intent(Intent.ACTION_USER_PRESENT), ClientShareServiceProxy.class); // the system, as the user unlocks
        broadcasts.put(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE) // the MiPush service
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                        new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, Collections.singletonList("mi-reg"), 0)),
                XMPushService.class);
        List<String> receivers = new ArrayList<>();
        for (Map.Entry<Intent, Class<? extends Service>> entry : broadcasts.entrySet()) {
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(entry.getKey(), 0)) {
                receivers.add(info.activityInfo.name);
            }
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(entry.getKey());
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            assertEquals(entry.getKey().getAction(), entry.getValue().getName(), next == null ? null : next.getComponent().getClassName());
        }
        for (ActivityInfo info : declared.receivers) {
            assertTrue(info.name + " gets a broadcast here", receivers.contains(info.name));
        }
    }
}
