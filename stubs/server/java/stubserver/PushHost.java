/*
 * The push side of the stand-in for the app's backend (see StubServer). The config host
 * (https://config.example/v1/push/config.json: port 443 of this machine through the hosts file, with the certificate
 * in stubs/server/config.example.p12) checks a request's signature and hands the device its MQTT credentials and the
 * broker's address, RC4-encrypted as the app's SignedRequestClient reads them. The broker is the served Moquette
 * broker on this machine: it lets in only the credentials handed out, keeps the registrations that clients publish
 * on "appV1", and delivers a message to each client registered for an app. Each client's persistent session is
 * subscribed to the client's own topic (its clientId) when its credentials are handed out.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushHost {
    /** the key that signs requests and encrypts replies, as the app holds it */
    static final String KEY = "SIGN_KEY_PLACEHOLDER";
    /** the host's certificate and key; also the trust store of a run that reaches this host */
    public static final String KEY_STORE = "stubs/server/config.example.p12";
    public static final String KEY_STORE_PASSWORD = "changeit";

    private static final Gson GSON = new Gson();
    private final Store store;
    private final Server broker = new Server();
    private HttpsServer configHost;
    private int brokerPort;
    /** the next this many config requests are answered 503, as a host that is down for a moment */
    public volatile int unavailable;

    private PushHost(Store store) {
        this.store = store;
    }

    /** Starts the config host on the given port (443 for the app's URL) and the broker on a free port. */
    public static PushHost start(Store store, int configPort) throws Exception {
        PushHost host = new PushHost(store);
        host.startBroker();
        host.startConfigHost(configPort);
        return host;
    }

    public void stop() {
        if (configHost != null) {
            configHost.stop(0);
        }
        broker.stopServer();
    }

    /** Publishes a message to each client that registered the app package; returns how many clients it went to. */
    public int publish(String pkgName, String payload) {
        List<String> clientIds = new ArrayList<>();
        synchronized (store) {
            for (Store.PushClient client : store.pushClients.values()) {
                if (client.packages.contains(pkgName)) {
                    clientIds.add(client.clientId);
                }
            }
        }
        for (String clientId : clientIds) {
            ByteBuf bytes = Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8);
            broker.internalPublish(MqttMessageBuilders.publish().topicName(clientId).retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE).payload(bytes).build(), "server");
        }
        return clientIds.size();
    }

    private void startBroker() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            brokerPort = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(brokerPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "false");
        List<InterceptHandler> handlers = Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "push-host";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                setConnected(msg.getClientID(), true);
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                setConnected(msg.getClientID(), false);
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                setConnected(msg.getClientID(), false);
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    if ("appV1".equals(msg.getTopicName())) {
                        register(msg.getClientID(), msg.getPayload().toString(StandardCharsets.UTF_8));
                    }
                } finally {
                    msg.getPayload().release();
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        broker.startServer(new MemoryConfig(props), handlers, null, (clientId, userName, password) -> {
            synchronized (store) {
                Store.PushClient client = store.pushClients.get(clientId);
                return client != null && client.userName.equals(userName) && password != null
                        && password(client).equals(new String(password, StandardCharsets.UTF_8));
            }
        }, new PermitAllAuthorizatorPolicy());
    }

    private void setConnected(String clientId, boolean connected) {
        synchronized (store) {
            Store.PushClient client = store.pushClients.get(clientId);
            if (client != null) {
                client.connected = connected;
            }
        }
    }

    /** An "appV1" registration: {"register":[{"udid","plat","vApp","pName"}]}. */
    private void register(String clientId, String json) {
        JsonArray apps = GSON.fromJson(json, JsonObject.class).getAsJsonArray("register");
        synchronized (store) {
            Store.PushClient client = store.pushClients.get(clientId);
            if (client != null && apps != null) {
                for (JsonElement app : apps) {
                    client.packages.add(app.getAsJsonObject().get("pName").getAsString());
                }
            }
        }
    }

    private void startConfigHost(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(KEY_STORE)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        configHost = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        configHost.setHttpsConfigurator(new HttpsConfigurator(ssl));
        configHost.createContext("/v1/push/config.json", this::config);
        configHost.start();
    }

    private void config(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        if (unavailable > 0) {
            unavailable--;
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String text = body.toString("UTF-8");
        JsonObject reply = new JsonObject();
        String sign = exchange.getRequestHeaders().getFirst("sign");
        JsonObject common = text.isEmpty() ? null : GSON.fromJson(text, JsonObject.class).getAsJsonObject("common");
        if (common == null || !common.has("_udid") || !md5(text + KEY).substring(2, 22).equals(sign)) {
            reply.addProperty("code", "E0001");
            reply.addProperty("msg", "bad signature");
        } else {
            Store.PushClient client = credentials(common.get("_udid").getAsString());
            JsonObject data = new JsonObject();
            JsonArray hosts = new JsonArray();
            hosts.add("127.0.0.1:" + brokerPort);
            data.add("hosts", hosts);
            data.addProperty("keepAlive", 60);
            data.addProperty("clientId", client.clientId);
            data.addProperty("userName", client.userName);
            data.addProperty("token", client.token);
            data.addProperty("ttl", 600);
            data.addProperty("config_ttl", 21600);
            data.addProperty("retry_interval", 300);
            data.addProperty("reconn_interval", 60);
            data.addProperty("register_interval", 3600);
            data.addProperty("cleanSession", 0);
            data.addProperty("time", System.currentTimeMillis() / 1000);
            reply.addProperty("code", "A0000");
            reply.addProperty("msg", "ok");
            reply.add("data", data);
        }
        byte[] bytes = rc4(GSON.toJson(reply).getBytes(StandardCharsets.US_ASCII));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The device's credentials, made on its first request; its session on the broker is subscribed to its topic. */
    private Store.PushClient credentials(String udid) {
        Store.PushClient client = null;
        synchronized (store) {
            for (Store.PushClient known : store.pushClients.values()) {
                if (known.udid.equals(udid)) {
                    client = known;
                }
            }
            if (client == null) {
                client = new Store.PushClient();
                client.udid = udid;
                client.clientId = store.newToken();
                client.token = store.newToken();
                client.userName = "u" + client.clientId.substring(0, 8);
                store.pushClients.put(client.clientId, client);
            } else {
                return client;
            }
        }
        try {
            MqttClient session = new MqttClient("tcp://127.0.0.1:" + brokerPort, client.clientId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            options.setUserName(client.userName);
            options.setPassword(password(client).toCharArray());
            session.connect(options);
            session.subscribe(client.clientId, 1);
            session.disconnect();
            session.close();
        } catch (Exception e) {
            throw new IllegalStateException("broker session for " + client.clientId, e);
        }
        return client;
    }

    /** The MQTT password of a client: characters 2 to 21 of the MD5 of clientId$$$token$$$userName. */
    private static String password(Store.PushClient client) {
        return md5(client.clientId + "$$$" + client.token + "$$$" + client.userName).substring(2, 22);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rc4(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "ARCFOUR"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
