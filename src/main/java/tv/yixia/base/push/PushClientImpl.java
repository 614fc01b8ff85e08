/*
 * Keeps one MQTT connection for the push service and relays its traffic to registered client
 * callbacks. Connecting waits for the server config from PushManager. connectPushService throttles
 * by the last connect time and schedules a ConnectTask, which builds the options and creates the
 * MqttAndroidClient once. Connection callbacks then notify the callbacks and replay pending
 * registrations; on loss or failure they either refresh the config or reconnect through
 * onConfigLoaded. Incoming messages are rebroadcast to the app's own package for
 * PushMessageReceiver, and each one also triggers a sweep that drops clients whose binders died.
 */
package tv.yixia.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanveto.push.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.base.util.NetWorkTypeUtils;

public class PushClientImpl extends BroadcastReceiver implements IPushServiceClient,
        PushConfigManager.ConfigListener {


    /**
     * Delay between connects, in milliseconds. connectPushService overwrites it with the config's
     * reconnInterval times 1000 whenever that read succeeds, so 120000 only holds until a config
     * is read.
     */
    public static int connectDelayMillis = 120000;//消息服务重试间隔时长120s,如果有配置以接口下发配置为准

    private MqttAndroidClient mqttClient;

    public String clientId;

    public String userName;

    public String token;

    private Context context;

    /**
     * Set true by the first connectPushService that finds a config and never cleared in this
     * class. After that, later calls only report the current connection, and handleConfigUpdate
     * reconnects with fresh options instead of starting over.
     */
    private volatile boolean connectStarted = false;

    /**
     * Remote callbacks with their appId as cookie. checkClientState and notifyConnectSucc walk
     * them between beginBroadcast and finishBroadcast and unregister any whose binder died.
     */
    private final RemoteCallbackList<IPushServiceCall> callbacks = new RemoteCallbackList<>();

    /**
     * Client info per appId, as returned by each callback at registration. collectClientInfoJson
     * reads it to build the register payload.
     */
    private final Map<String, PushClientInfo> clientInfos = new ConcurrentHashMap<>();

    /**
     * Filled by buildConnectOptions, which has to run before connectMqtt reads the first entry as
     * the client's primary URI.
     */
    private String[] serverUris;

    /**
     * AppIds whose registration found the client disconnected. connectComplete replays them, and a
     * publish or subscribe outcome removes them.
     */
    private List<String> pendingRegistrations = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The context must be set first, since connectMqtt and the network checks use it. Registering
     * this object as a local receiver lets sendClientState trigger checkClientState.
     */
    public void init(Context context) {
        this.context = context;
        PushManager.getInstance().init(context, this);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("tv.yixia.base.push.checkClient");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        } catch (Throwable e) {
            L.e("XPush", "initACTION_CHECK_CLIENT_NAME err:" + e);
        }
    }

    /**
     * 客户端主动检查各个appId对应activity的声明周期
     */
    public static void sendClientState() {
        // Sent through LocalBroadcastManager with PushManager's context, so only a receiver
        // registered in this process, such as the one init adds, gets it.
        try {
            if (L.isDebug()) {
                L.d("XPush", "sendClientStateAction==");
            }
            Intent intent = new Intent();
            intent.setAction("tv.yixia.base.push.checkClient");
            LocalBroadcastManager.getInstance(PushManager.getInstance().getContext()).sendBroadcast(intent);
        } catch (Throwable e) {
            L.e("XPush", "sendClientStateAction err:" + e);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        L.d("XPush", "onReceive ClientStateAction==");
        final String action = intent.getAction();
        if (action != null
                && TextUtils.equals(action, "tv.yixia.base.push.checkClient")) {
            // The sweep runs as a PushManager task rather than on the thread that delivers the
            // broadcast.
            PushManager.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    checkClientState();
                }
            });
        }
    }

    @Override
    public void onConfigLoaded() {
        // Posted as a task so the synchronized handleConfigUpdate runs off the caller's thread.
        // connectionLost and the connect-failure listener also call this to force a reconnect.
        PushManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                handleConfigUpdate();
            }
        });
    }

    /**
     * 处理配置结果
     */
    private synchronized void handleConfigUpdate() {
        L.d("XPush", "###onUpdateConfigSucc###");
        PushServerConfig serverConfig;
        // Before the first connect this starts the whole sequence. Afterwards, a new config is
        // applied by calling connect again on the existing client with options rebuilt from it,
        // which also refreshes serverUris, clientId and the credentials.
        if (!connectStarted) {
            try {
                L.d("XPush", "###has config start conn service...");
                // A null appId targets no single caller. A RemoteException from this call is
                // ignored.
                connectPushService(null);
            } catch (RemoteException e) {
            }
        } else {
            L.d("XPush", "###cfg update");
            serverConfig = PushManager.getInstance().getServerConfig();
            if (serverConfig != null && mqttClient != null) {
                MqttConnectOptions options = buildConnectOptions(serverConfig);
                L.d("XPush", "###cfg update>>>");
                try {
                    mqttClient.connect(options);//cfg update
                } catch (MqttException e) {
                    L.e("XPush", "cfg update connect err:" + e);
                }
            } else {
                L.d("XPush", "config update succ:service is running");
            }
        }

    }

    @Override
    public void onConfigFailed() {
    }

    @Override
    public void registerCallback(String appId, IPushServiceCall callback) throws
            RemoteException {
        L.d("XPush", "registerCallback:" + appId);
        // Ignored without a callback or an appId. The appId becomes the callback's cookie, which
        // checkClientState and notifyConnectSucc match against.
        if (callback == null || TextUtils.isEmpty(appId)) {
            return;
        }
        callbacks.register(callback, appId);
        try {
            // Asks the remote side for its info. A failure is only logged, so the callback's
            // registration still stands.
            PushClientInfo info = callback.getClientInfo();
            if (info != null) {
                clientInfos.put(appId, info);
                PushManager.getInstance().savePushClientInfo(appId, info);
            }
        } catch (Throwable e) {
            L.d("XPush", "getClientInfo err:" + e);
        }
    }

    @Override
    public void unregisterCallback(String appId, IPushServiceCall callback) throws
            RemoteException {
        L.d("XPush", "unregisterCallback" + appId);
        if (callback != null) {
            // Only the callback list changes; the clientInfos entry and the saved info for this
            // appId are left as they are.
            callbacks.unregister(callback);
        }
    }

    @Override
    public void connectPushService(String appId) throws RemoteException {
        L.d("XPush", "connectPushService:" + appId);
        PushServerConfig serverConfig = PushManager.getInstance().getServerConfig();
        // Without a server config nothing starts. handleConfigUpdate calls back here with a null
        // appId once a config is loaded.
        if (serverConfig == null) {
            L.d("XPush", "config empty wait config...");
            return;
        }
        // Already started: the caller is told of success at once only if the client is connected.
        // Otherwise it hears later from connectComplete, which notifies every live callback.
        if (connectStarted) {
            L.d("XPush", "push service is start!!!");
            if (mqttClient != null) {
                if (mqttClient.isConnected()) {
                    notifyConnectSucc(appId);
                } else {
                    L.d("XPush", "push service is !isConnected");
                }
            }
            return;
        }
        // Marked before the delayed task runs, so a second call in that window does not schedule a
        // second ConnectTask.
        connectStarted = true;
        long lastConnTime = PushManager.getInstance().getConnLastTime();
        long connectDelay = 0;
        long diffTime = System.currentTimeMillis() - lastConnTime;
        try {
            // If reading the config's interval throws, the previous delay is kept.
            connectDelayMillis = PushManager.getInstance().getServerConfig().reconnInterval * 1000;
        } catch (Throwable e) {
        }
        // Waits out the rest of the interval since the last completed connect. With reconnInterval
        // 120 and the last connect 30 s ago, diffTime is 30000 and the task waits 90000 ms. A
        // negative diff, or one at least the interval, connects with no delay.
        if (0 <= diffTime && diffTime < connectDelayMillis) {
            connectDelay = connectDelayMillis - diffTime;
        }
        L.d("XPush", "delayInitTime:" + connectDelay);
        PushManager.getInstance().scheduleTask(new ConnectTask(serverConfig), connectDelay);
    }

    /**
     * 连接mqtt服务
     */
    private synchronized boolean connectMqtt(PushServerConfig config) {
        // Only one client is ever created here. Later reconnects reuse this instance through
        // handleConfigUpdate.
        if (mqttClient != null) {
            return true;
        }
        try {
            // Options are built first because that fills serverUris and clientId, which the
            // constructor below uses.
            MqttConnectOptions options = buildConnectOptions(config);
            L.e("XPush", "start connect push service1:" + serverUris[0]);
            // AUTO_ACK leaves acknowledging incoming messages to the library.
            mqttClient = new MqttAndroidClient(context,
                    serverUris[0], clientId, null, MqttAndroidClient.Ack.AUTO_ACK);
            mqttClient.setTraceEnabled(false);
            mqttClient.setCallback(new MqttCallbackExtended() {
                // Runs after every connect, including automatic reconnects. It marks the service
                // ready for register, tells every live callback, retries pending registrations and
                // records the connect time that connectPushService throttles against.
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    L.d("XPush", "connectComplete:" + reconnect + ":" + serverURI);
                    // 连上后才能向消息服务注册
                    serviceReady = true;
                    //pending
                    notifyConnectSucc(null);
                    if (pendingRegistrations != null && pendingRegistrations.size() > 0) {
                        // Iterates over a copy because each register outcome removes entries from
                        // the shared list.
                        for (String pending : new ArrayList<>(pendingRegistrations)) {
                            try {
                                register(pending);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                    PushManager.getInstance().updateConnTime();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (cause != null) {
                        L.e("XPush", "connectionLost:" + cause.toString());
                    }
                    // With the network up, an expired config is requested again first. Otherwise
                    // the current config is reused through onConfigLoaded, which reconnects with
                    // fresh options because connectStarted is already true. Without a network
                    // nothing happens here.
                    if (NetWorkTypeUtils.isNetworkConnected(context)) {
                        if (PushManager.getInstance().isConfigExpired()) {
                            PushManager.getInstance().requestConfig(false);
                            L.e("XPush", "connectionLost:config is overdue update cfg");
                        } else {
                            L.e("XPush", "connectionLost:config is valid retry now");
                            onConfigLoaded();
                        }
                    } else {
                        L.e("XPush", "connectionLost:net unavailable wait net...");
                    }
                }

                @Override
                public void messageArrived(final String topic,
                                           final MqttMessage message) throws Exception {
                    PushManager.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The payload goes out as a broadcast limited to this app's
                                // package, with the action and messageType 1 that
                                // MessageHandleService checks. FLAG_INCLUDE_STOPPED_PACKAGES lets
                                // it reach a package that is in the stopped state.
                                Intent intent = new Intent();
                                intent.setAction("tv.yixia.bobo.RECEIVE_MESSAGE");
                                Context mPushServiceContext = PushManager.getInstance().getContext();
                                if (mPushServiceContext != null) {
                                    intent.putExtra("messageType", 1);
                                    intent.putExtra("dataMsg", message.getPayload());
                                    intent.setPackage(mPushServiceContext.getPackageName());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    }
                                    mPushServiceContext.sendBroadcast(intent);
                                }
                            } catch (Throwable e) {
                                L.d("XPush", "unpack err:" + e.toString());
                            }
                            // Each arriving message also triggers a client sweep after the
                            // broadcast attempt, whether or not that attempt threw.
                            checkClientState();
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    L.d("XPush", "onSuccess:");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken,
                                      Throwable exception) {
                    L.e("XPush", "onFailure:" + exception.toString());
                    // An authentication or authorization failure leads to requestConfig(true) when
                    // the network is up. Any other failure follows the connectionLost path, but
                    // only while the client is still not connected.
                    if (exception != null && exception instanceof MqttException) {
                        int mqExcReason = ((MqttException) exception).getReasonCode();
                        if (mqExcReason == MqttException.REASON_CODE_FAILED_AUTHENTICATION || mqExcReason == MqttException.REASON_CODE_NOT_AUTHORIZED) {
                            L.e("XPush", "user session expire update cfg");
                            if (NetWorkTypeUtils.isNetworkConnected(context)) {
                                PushManager.getInstance().requestConfig(true);
                            }
                        } else {
                            if (NetWorkTypeUtils.isNetworkConnected(context) && mqttClient != null
                                    && !mqttClient.isConnected()) {
                                if (PushManager.getInstance().isConfigExpired()) {
                                    PushManager.getInstance().requestConfig(false);
                                } else {
                                    onConfigLoaded();
                                }
                            }
                        }
                    }
                }
            });
            // True means the connect was started, not that it succeeded; the listener reports the
            // outcome later.
            return true;
        } catch (Throwable e) {
            L.d("XPush", "init service err:" + e);
        }
        return false;
    }

    /**
     * 检查客户端的状态，移除已断开连接的客户端
     */
    private void checkClientState() {
        // Records whether beginBroadcast returned, so finishBroadcast is called only in that case,
        // keeping the pair that RemoteCallbackList requires.
        boolean broadcasting = false;
        try {
            L.d("XPush", "start checkClientState");
            if (callbacks == null) {
                return;
            }
            long start = System.currentTimeMillis();
            int arrayCount = callbacks.beginBroadcast();
            broadcasting = true;
            Map<String, ?> clientStates = PushManager.getInstance().getClientStates();
            L.d("XPush", "messageArrived clients=" + arrayCount);
            // Runs only when PushManager has stored client states. A callback with a dead binder
            // loses its stored state, its client info and its registration; a live one adds its
            // appId cookie to aliveClients.
            if (clientStates != null) {
                L.d("XPush", "messageArrived clientStates=" + clientStates);
                List<String> aliveClients = new ArrayList<>();
                for (int i = 0; i < arrayCount; i++) {
                    IPushServiceCall pushServiceCall = callbacks.getBroadcastItem(i);
                    Object cookie = callbacks.getBroadcastCookie(i);
                    if (cookie != null && cookie instanceof String) {
                        IBinder binder = pushServiceCall.asBinder();
                        if (binder == null || !binder.isBinderAlive()) {
                            PushManager.getInstance().
                                    removeClientState((String) cookie);
                            if (clientInfos != null) {
                                clientInfos.remove(cookie);
                            }
                            L.e("XPush", "client is dis connect appId:" + cookie);
                            callbacks.unregister(pushServiceCall);
                        } else {
                            //OK
                            aliveClients.add((String) cookie);
                        }
                    }
                }
                //备份clean
                if (aliveClients.size() > 0) {
                    // Stored states whose key is not a live cookie are removed, but only if at
                    // least one live client was found, so an empty scan never wipes every state.
                    Set<String> scannedClients = clientStates.keySet();
                    if (scannedClients != null) {
                        for (String pkgName : scannedClients) {
                            if (pkgName != null && !aliveClients.contains(pkgName)) {
                                L.d("XPush", "remove client :" + pkgName);
                                PushManager.getInstance().
                                        removeClientState(pkgName);
                            }
                        }
                    }
                }
            }
            L.d("XPush", "check clients total time:"
                    + (System.currentTimeMillis() - start) + "ms");
        } catch (Throwable e) {
            L.e("XPush", "clear client err:" + e);
        } finally {
            try {
                if (broadcasting) {
                    callbacks.finishBroadcast();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 构建消息服务请求参数
     */
    @NonNull
    private MqttConnectOptions buildConnectOptions(PushServerConfig config) {
        List<String> hosts = config.hosts;
        if (hosts != null && hosts.size() > 0) {
            serverUris = new String[hosts.size()];
            int count = hosts.size();
            for (int i = 0; i < count; i++) {
                String server = config.hosts.get(i);
                serverUris[i] = "tcp://" + server;
            }
        }
        // Also updates the public clientId, userName and token fields that the client is created
        // with.
        clientId = config.clientId;
        userName = config.userName;
        token = config.userPwd;
        L.e("XPush", "clientId:" + clientId);
        L.e("XPush", "userName:" + userName);

        MqttConnectOptions options = new MqttConnectOptions();
        // Sets a 3 s connect timeout and a persistent session, so the broker keeps subscriptions
        // across reconnects. It also turns on the library's own reconnect, allows up to 30
        // in-flight messages, and takes the keep-alive from the config, falling back to 180 s when
        // it is zero or negative.
        options.setConnectionTimeout(3);
        options.setServerURIs(serverUris);
        options.setCleanSession(false);
        options.setAutomaticReconnect(true);
        options.setMaxInflight(30);
        options.setKeepAliveInterval(config.keepAlive <= 0 ? 180 : config.keepAlive);
        options.setUserName(userName);
        options.setPassword(token.toCharArray());
        return options;
    }

    @Override
    public void reportClientState(String pkg, int state) throws RemoteException {
        // A null package or a state of zero or below is ignored. Anything else is stored for
        // checkClientState to reconcile.
        if (pkg == null || state <= 0) {
            return;
        }
        L.d("XPush", "reportClientState:" + "appId:" + pkg + ";state:" + state);
        PushManager.getInstance().saveClientState(pkg, state);
    }

    @Override
    public void disconnect(String pkg) throws RemoteException {
        // Only logs; no connection is closed here.
        L.d("XPush", "reportClientState:" + pkg);
    }

    /**
     * Chooses how register announces an app: true publishes the combined client-info payload,
     * false subscribes to a topic named by the appId.
     */
    private boolean registerWithPublish = true;
    /**
     * Set by connectComplete; register returns early until then.
     */
    private boolean serviceReady = false;

    @Override
    @Deprecated
    public void register(final String appId) throws RemoteException {
        // Calls made before the first completed connect are dropped, not queued. Queueing happens
        // only later, when a ready service finds the client disconnected.
        if (!serviceReady || mqttClient == null
                || TextUtils.isEmpty(appId)) {
            return;
        }
        L.e("XPush", "###register:" + appId);
        long lastRegTime = PushManager.getInstance().getAppRegisterTime(appId);
        long diffTime = System.currentTimeMillis() - lastRegTime;
        PushServerConfig serverConfig = PushManager.getInstance().getServerConfig();
        // Skips a repeat registration inside the interval. With a config it skips while diffTime
        // is below registerInterval seconds: interval 600 and a last registration 300 s ago gives
        // 300000 < 600000, so it skips. Without a config it skips while diffTime is at most one
        // hour. A stored time of zero or a negative diff always registers.
        if ((lastRegTime != 0 && (0 <= diffTime && (serverConfig != null ||
                diffTime <= (3600 * 1000))) &&
                (serverConfig == null || diffTime < serverConfig.registerInterval * 1000))) {
            L.e("XPush", "###register already:" + appId);
            return;
        }
        if (registerWithPublish) {
            // Runs on PushManager's single thread and blocks it in waitForCompletion, so
            // registrations go out one at a time.
            PushManager.getInstance().runOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String payloadJsonString = collectClientInfoJson();
                        if (!TextUtils.isEmpty(payloadJsonString)) {
                            try {
                                if (mqttClient.isConnected()) {
                                    if (L.isDebug()) {
                                        L.d("XPush", "publish:" + payloadJsonString);
                                    }
                                    // Publishes JSON for every known client, not just this appId,
                                    // at QoS 0 and not retained. Success stores the register time
                                    // that the check above reads, and either outcome clears the
                                    // pending entry.
                                    mqttClient.publish("appV1", payloadJsonString.getBytes(),
                                            0, false, null, new
                                                    IMqttActionListener() {
                                                        @Override
                                                        public void onSuccess(IMqttToken asyncActionToken) {
                                                            pendingRegistrations.remove(appId);
                                                            PushManager.getInstance().saveAppRegisterTime(appId);
                                                            L.e("XPush", "###end register succ v2:" + appId);
                                                        }

                                                        @Override
                                                        public void onFailure(IMqttToken asyncActionToken,
                                                                              Throwable exception) {
                                                            pendingRegistrations.remove(appId);
                                                            L.e("XPush", "###end register err v2" + appId);
                                                        }
                                                    }).waitForCompletion();
                                } else {
                                    // A disconnected client defers the appId without adding
                                    // duplicates; connectComplete replays the list.
                                    if (!pendingRegistrations.contains(appId)) {
                                        pendingRegistrations.add(appId);
                                    }
                                    L.e("XPush", "###register pending:" + appId);
                                }
                            } catch (MqttException e) {
                                L.e("XPush", "###register err:" + appId);
                                L.e("XPush", "###register err:" + e);
                            }
                        }
                    } catch (Throwable e) {
                        L.e("XPush", "###register err2:" + e);
                    }
                }
            });
        } else {
            PushManager.getInstance().runOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mqttClient.isConnected()) {
                            // Same flow as above, with a QoS 0 subscription to the appId's topic
                            // in place of the publish.
                            mqttClient.subscribe(appId, 0, null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    pendingRegistrations.remove(appId);
                                    PushManager.getInstance().saveAppRegisterTime(appId);
                                    L.e("XPush", "###end register succ:" + appId);
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken,
                                                      Throwable exception) {
                                    pendingRegistrations.remove(appId);
                                    L.e("XPush", "###end register err :" + appId);
                                }
                            }).waitForCompletion();
                        } else {
                            if (!pendingRegistrations.contains(appId)) {
                                pendingRegistrations.add(appId);
                            }
                            L.e("XPush", "###register pending:" + appId);
                        }
                    } catch (MqttException e) {
                        L.e("XPush", "###register err:" + appId);
                        L.e("XPush", "###register err:" + e);
                    }
                }
            });
        }
    }

    /**
     * 收集所有的clientId信息
     */
    @Deprecated
    private String collectClientInfoJson() throws JSONException {
        // Returns null when no client has registered in this process, even if cached infos exist.
        if (clientInfos == null || clientInfos.isEmpty()) {
            return null;
        }
        Set<String> appIds = clientInfos.keySet();
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // When cached infos exist, their keys replace the live ones, so an appId known only in
        // memory is left out. Live info wins where both exist; otherwise the cached JSON string is
        // parsed.
        Map<String, String> caches = PushManager.getInstance().getPushClientInfos();
        if (caches != null && caches.size() > 0) {
            appIds = caches.keySet();
            if (L.isDebug()) {
                L.d("XPush", "collectClientInfoToJson cache:" + caches);
            }
        }
        try {
            for (String appId : appIds) {
                PushClientInfo clientInfo = clientInfos.get(appId);
                if (clientInfo != null) {
                    JSONObject obj = PushClientInfo.toJsonObj(clientInfo);
                    if (obj != null) {
                        jsonArray.put(obj);
                    }
                } else {
                    String tmpCache = caches.get(appId);
                    if (tmpCache != null) {
                        try {
                            jsonArray.put(new JSONObject(tmpCache));
                        } catch (JSONException e) {
                            L.e("XPush", "client info cache err:" + e);
                        }
                        if (L.isDebug()) {
                            L.d("XPush", "get client info form cache:" + tmpCache);
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        // The result is an object whose register key holds the array; null when no entry produced
        // JSON.
        if (jsonArray.length() > 0) {
            json.put("register", jsonArray);
            return json.toString();
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * With a null appId, every live callback is told. With an appId, only the first callback whose
     * cookie equals it is told, and the loop stops there. Callbacks with dead binders are
     * unregistered along the way.
     */
    private void notifyConnectSucc(String appId) {
        boolean broadcasting = false;
        try {
            int count = callbacks.beginBroadcast();
            broadcasting = true;
            L.d("XPush", "notifyPushServiceConnectSucc==" + count);
            for (int i = 0; i < count; i++) {
                IPushServiceCall pushServiceCall = callbacks.getBroadcastItem(i);
                Object cookie = callbacks.getBroadcastCookie(i);
                IBinder binder = pushServiceCall.asBinder();
                if (binder != null && binder.isBinderAlive()) {
                    if (appId != null && cookie != null && cookie instanceof String
                            && TextUtils.equals((String) cookie, appId)) {
                        pushServiceCall.onPushServiceConnectSucc();
                        break;
                    }
                    if (appId == null) {
                        pushServiceCall.onPushServiceConnectSucc();
                    }
                } else {
                    callbacks.unregister(pushServiceCall);
                    L.e("XPush", "binder is dead!!!");
                }
            }
        } catch (Throwable e) {
            L.e("XPush", "notifyPushServiceConnectSucc==" + e.toString());
        } finally {
            if (broadcasting) {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Disconnects but keeps both the client instance and connectStarted. As a result, connectMqtt
     * does not create another client and connectPushService does not schedule another connect.
     */
    public void disconnectMqtt() {
        if (mqttClient != null) {
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
                L.e("XPush", "disconnect err:" + e);
            }
        }
    }


    /**
     * Scheduled by connectPushService after the throttle delay, carrying the config that was read
     * when it was scheduled.
     */
    public class ConnectTask implements Runnable {
        private PushServerConfig config;

        public ConnectTask(PushServerConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            connectMqtt(config);
        }
    }


}
