package com.yixia.xg;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.PushHost;
import stubserver.Store;
import stubserver.StubServer;
import tv.yixia.base.push.PushService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of push: the push config host and broker (stubs/server PushHost) on this machine, the JVM's trust in the
 * config host's certificate (a setting, as the hosts file is), and the device's part that Robolectric only records:
 * the system creating, starting and binding the app's services.
 */
final class PushHarness {
    final StubServer server;
    final PushHost host;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    PushHarness() throws Exception {
        this(0);
    }

    /** With the config host answering the app's first config requests as unavailable. */
    PushHarness(int unavailableConfigRequests) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", PushHost.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", PushHost.KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        server = AppHarness.startServer();
        host = PushHost.start(server.store(), 443);
        host.unavailable = unavailableConfigRequests;
        // the bound services answer a bind with their binder, as the system does
        bindable(PushService.class);
        bindable(MqttService.class);
    }

    void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        host.stop();
        server.stop();
    }

    /** Creates and starts each service that the app asked the system to start since the last call. */
    void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the system runs the services that the app starts; fails
     * after thirty seconds (a message crosses the broker, a service and a broadcast).
     */
    void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            runServices();
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the app and its services run for the given time, e.g. to receive a message that is to show nothing. */
    void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** Waits until the app's push client is connected to the broker and has registered the app. */
    void waitUntilRegistered() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Store store = server.store();
        waitUntil("registration on the broker", () -> {
            synchronized (store) {
                for (Store.PushClient client : store.pushClients.values()) {
                    if (client.connected && client.packages.contains(pkg)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void bindable(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = service(cls).get();
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    private ServiceController<? extends Service> service(Class<? extends Service> cls) {
        ServiceController<? extends Service> service = services.get(cls.getName());
        if (service == null) {
            service = Robolectric.buildService(cls).create();
            services.put(cls.getName(), service);
        }
        return service;
    }
}
