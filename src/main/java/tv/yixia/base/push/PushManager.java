/*
 * Singleton hub for the push client that holds the application context, the client credentials and
 * a config controller, runs work on a five-thread scheduled pool, a single-thread executor or a
 * lazily started handler thread, and persists client state in SharedPreferences. initConfig sets
 * the credentials in memory and writes them as one "key:type:secret" string to the "client_state"
 * store in the background. The credential getters reload that string whenever their fields are
 * empty. Most state helpers do nothing and return 0, false or null until init or initConfig has
 * set appContext. Registration times live in "client_push_cfg", and per-client JSON snapshots with
 * their update times live in "client_infos".
 */
package tv.yixia.base.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lanveto.push.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PushManager {

    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static PushManager instance = new PushManager();
    /**
     * Static and shared by every caller, including the HTTP retry logic that reads it through
     * getContext; it is null until init or initConfig runs.
     */
    private static Context appContext = null;
    private static String emptyText = "";

    /**
     * Starts as "norelease", so it is never empty by default; initConfig or loadClientInfo
     * replaces it.
     */
    private String buildType = "norelease";
    private String appKey;
    private String appSecret;
    private static String packageName;
    /**
     * Created lazily by init or getServerConfig; the delegating config methods treat null as "no
     * config".
     */
    private PushConfigManager pushController;

    //common
    private SharedPreferences clientStatePrefs;
    private SharedPreferences pushCfgPrefs;
    private SharedPreferences clientInfoPrefs;
    /**
     * Volatile so that a pool recreated under scheduledLock is seen by other threads; postTask and
     * scheduleTask rebuild it if it is null.
     */
    private volatile ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(5);
    private Executor singleExecutor = Executors.newSingleThreadExecutor();

    private long lastTimestamp = 0;
    private Object scheduledLock = new Object();
    private Object executorLock = new Object();

    //for message handler
    private HandlerThread testThread = new HandlerThread("test");
    /**
     * Volatile flag that, together with handlerLock, makes sure the "test" thread is started at
     * most once.
     */
    private volatile boolean handlerStarted = false;
    private Object handlerLock = new Object();
    /**
     * Stays null until obtainHandlerMessage first runs with a context present.
     */
    private Handler testHandler;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Calls start on every call, even when a controller from an earlier call or from
     * getServerConfig already exists.
     */
    public void init(Context context, PushConfigManager.ConfigListener callback) {
        appContext = context;
        if (pushController == null) {
            pushController = new PushConfigManager();
        }
        pushController.start(context, callback);
    }

    /**
     * A null task is ignored silently; otherwise it runs on one of the pooled threads with no
     * ordering guarantee.
     */
    public void postTask(Runnable task) {
        if (task != null) {
            synchronized (scheduledLock) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = Executors.newScheduledThreadPool(5);
                }
            }
            scheduledExecutor.execute(task);
        }
    }

    /**
     * The delay is in milliseconds, so 3000 runs the task about three seconds later. The returned
     * future can cancel it.
     */
    public ScheduledFuture<?> scheduleTask(Runnable task, long delay) {
        synchronized (scheduledLock) {
            if (scheduledExecutor == null) {
                scheduledExecutor = Executors.newScheduledThreadPool(5);
            }
        }
        return scheduledExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Tasks run one at a time in submission order, unlike postTask.
     */
    public void runOnSingleThread(Runnable runnable) {
        if (runnable != null) {
            synchronized (executorLock) {
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor();
                }
            }
            singleExecutor.execute(runnable);
        }
    }

    /**
     * Before obtainHandlerMessage has created testHandler, this call throws a
     * NullPointerException, which is caught and only logged, so the message is dropped.
     */
    public void sendTestTip(final Message msg) {
        try {
            testHandler.sendMessage(msg);
        } catch (Throwable e) {
            L.d("XPush", "send test tip err:" + e);
        }
    }

    /**
     * Creates the handler thread lazily on first use rather than at construction, because it needs
     * a context to exist.
     */
    public Message obtainHandlerMessage() {
        //lazy init handler
        synchronized (handlerLock) {
            // With no context yet, the flag stays false, so a later call made after init can still
            // start the thread.
            if (!handlerStarted && PushManager.getInstance().getContext() != null) {
                handlerStarted = true;
                testThread.start();
                // Bound to the background looper, so handleMessage runs on the "test" thread, not
                // on the caller's thread.
                testHandler = new Handler(testThread.getLooper()) {
                    @Override
                    public void handleMessage(final Message msg) {
                        try {
                            switch (msg.what) {
                            }
                        } catch (Throwable e) {
                        }
                        super.handleMessage(msg);
                    }
                };
            }
        }
        // With no handler, it falls back to a pooled Message with no target.
        return testHandler != null ? testHandler.obtainMessage() : Message.obtain();
    }

    /**
     * Without a controller, meaning init has never run, the request is silently skipped.
     */
    public void requestConfig(final boolean isForce) {
        if (pushController != null) {
            pushController.requestConfig(isForce);
        }
    }

    /**
     * Reports false, meaning "not expired", when no controller exists.
     */
    public boolean isConfigExpired() {
        if (pushController != null) {
            return pushController.isConfigExpired();
        }
        return false;
    }

    public boolean isConfigInvalid() {
        if (pushController != null) {
            return pushController.isConfigInvalid();
        }
        return false;
    }

    /**
     * All three strings must be non-empty, otherwise only an error is logged and no field changes.
     * context must be non-null, because getPackageName is called on it.
     */
    public void initConfig(final Context context, String pkgName, String type, String secret) {
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(secret)) {
            appContext = context;
            appKey = pkgName;
            buildType = type;
            appSecret = secret;
            packageName = context.getPackageName();
            // The write runs on the pool, so a read of the store straight after may still see the
            // old string. The in-memory fields are already updated, so the getters return the new
            // values.
            scheduledExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (clientStatePrefs == null) {
                            clientStatePrefs = context.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                        }
                        Editor editor = clientStatePrefs.edit();
                        // Colon-joined, for example "k:release:s". Because loadClientInfo splits
                        // on ':', none of the three values may contain a colon if they are to read
                        // back into the same fields.
                        editor.putString("client_info", appKey + ":" + buildType + ":" + appSecret);
                        editor.commit();
                    } catch (Throwable e) {
                    }
                }
            });
        } else {
            L.e("XPush", "init config err: param empty!!!");
        }
    }

    /**
     * Falls back to the persisted copy only when the field is empty. With a null context it
     * returns the current value unchanged.
     */
    public String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            loadClientInfo(context);
        }
        return appKey;
    }

    public String getAppSecret(Context context) {
        if (TextUtils.isEmpty(appSecret)) {
            loadClientInfo(context);
        }
        return appSecret;
    }

    /**
     * Also checks appKey, because buildType defaults to "norelease" and would otherwise never
     * trigger a reload.
     */
    public String getBuildType(Context context) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(buildType)) {
            loadClientInfo(context);
        }
        return buildType;
    }

    /**
     * Returns true only when a stored string splits into at least three parts; any parts after the
     * third are ignored. It also opens the push-config store as a side effect, and any exception
     * yields false.
     */
    private boolean loadClientInfo(Context context) {
        if (context != null) {
            try {
                if (clientStatePrefs == null) {
                    clientStatePrefs = context.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                }
                if (pushCfgPrefs == null) {
                    pushCfgPrefs = context.getSharedPreferences("client_push_cfg", Context.MODE_PRIVATE);
                }
                String info = clientStatePrefs.getString("client_info", null);
                if (!TextUtils.isEmpty(info)) {
                    String[] ss = info.split(":");
                    // "k:release:s" gives three parts and loads. "k:release:" gives only two,
                    // because split drops trailing empty strings, so it fails and the fields keep
                    // their values.
                    if (ss != null && ss.length >= 3) {
                        appKey = ss[0];
                        buildType = ss[1];
                        appSecret = ss[2];
                        return true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    //对外接口
    public PushServerConfig getServerConfig() {
        // Needs appContext. If init never ran, a controller is created and started with no
        // listener, and any exception turns into null.
        if (appContext != null) {
            try {
                if (pushController == null) {
                    pushController = new PushConfigManager();
                    pushController.start(appContext, null);
                }
                return pushController.getConfig();
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Returns a copy of "client_state" without the credential string and the three timestamp keys,
     * so callers see only values saved through saveClientState. It returns null when there is no
     * context.
     */
    public Map<String, ?> getClientStates() {
        if (appContext != null) {
            if (clientStatePrefs == null) {
                clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
            }
            Map<String, ?> map = clientStatePrefs.getAll();
            if (map != null) {
                // Copied because the map from getAll must not be modified, and so that removing
                // keys here leaves the store untouched.
                HashMap<String, Object> cache = new HashMap<String, Object>(map);
                if (cache.containsKey("client_info")) {
                    cache.remove("client_info");
                }
                if (cache.containsKey("client_conn_last_time")) {
                    cache.remove("client_conn_last_time");
                }
                if (cache.containsKey("client_cfg_last_time")) {
                    cache.remove("client_cfg_last_time");
                }
                if (cache.containsKey("client_reg_time")) {
                    cache.remove("client_reg_time");
                }
                return cache;
            }
        }
        return null;
    }

    //使用重量级锁以持久化顺序
    private Object prefsLock = new Object();

    /**
     * The int is stored as a string, so 5 becomes "5". prefsLock orders this against
     * removeClientState, while the synchronized methods below lock the instance itself and do not
     * exclude these two.
     */
    public void saveClientState(String key, int value) {
        synchronized (prefsLock) {
            if (appContext != null) {
                try {
                    if (clientStatePrefs == null) {
                        clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                    }
                    Editor editor = clientStatePrefs.edit();
                    editor.putString(key, "" + value);
                    editor.commit();
                } catch (Throwable e) {
                    L.d("XPush", "save client state err:" + e);
                }
            }
        }
    }

    /**
     * Shares prefsLock with saveClientState, so a save and a remove of the same key apply in call
     * order.
     */
    public void removeClientState(String key) {
        synchronized (prefsLock) {
            if (appContext != null) {
                try {
                    if (clientStatePrefs == null) {
                        clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                    }
                    Editor editor = clientStatePrefs.edit();
                    editor.remove(key);
                    editor.commit();
                } catch (Throwable e) {
                    L.d("XPush", "save client state err:" + e);
                }
            }
        }
    }

    /**
     * The key is the prefix plus pushName, so "xm" gives "client_reg_timexm". The value is the
     * wall-clock time in milliseconds.
     */
    public synchronized void saveAppRegisterTime(String pushName) {
        if (appContext != null) {
            try {
                if (pushCfgPrefs == null) {
                    pushCfgPrefs = appContext.getSharedPreferences("client_push_cfg", Context.MODE_PRIVATE);
                }
                Editor editor = pushCfgPrefs.edit();
                editor.putLong("client_reg_time" + pushName, System.currentTimeMillis());
                editor.commit();
            } catch (Throwable e) {
                L.d("XPush", "saveAppRegisterTime err:" + e);
            }
        }
    }

    /**
     * Returns 0 when nothing was saved for pushName, when there is no context, or when the read
     * fails.
     */
    public long getAppRegisterTime(String pushName) {
        if (appContext != null) {
            try {
                if (pushCfgPrefs == null) {
                    pushCfgPrefs = appContext.getSharedPreferences("client_push_cfg", Context.MODE_PRIVATE);
                }
                return pushCfgPrefs.getLong("client_reg_time" + pushName, 0);
            } catch (Throwable e) {
                L.d("XPush", "getAppRegisterTime err:" + e);
            }
        }
        return 0;
    }

    /**
     * Milliseconds since the epoch of the last updateCfgTime call, or 0 when it was never
     * recorded.
     */
    public synchronized long getCfgLastTime() {
        if (appContext != null) {
            try {
                if (clientStatePrefs == null) {
                    clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                }
                return clientStatePrefs.getLong("client_cfg_last_time", 0);
            } catch (Throwable e) {
                L.d("XPush", "save client state err:" + e);
            }
        }
        return 0;
    }

    /**
     * Returns true only after the commit has run. The timestamp is wall-clock, so a device clock
     * change shifts it.
     */
    public synchronized boolean updateCfgTime() {
        if (appContext != null) {
            try {
                if (clientStatePrefs == null) {
                    clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                }
                Editor editor = clientStatePrefs.edit();
                editor.putLong("client_cfg_last_time", System.currentTimeMillis());
                editor.commit();
                return true;
            } catch (Throwable e) {
                L.d("XPush", "save client state err:" + e);
            }
        }
        return false;
    }

    /**
     * Read with getLong; the key is excluded from getClientStates along with the other timestamps.
     */
    public synchronized long getConnLastTime() {
        if (appContext != null) {
            try {
                if (clientStatePrefs == null) {
                    clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                }
                return clientStatePrefs.getLong("client_conn_last_time", 0);
            } catch (Throwable e) {
                L.d("XPush", "getLastInitServiceTime err:" + e);
            }
        }
        return 0;
    }

    /**
     * Same pattern as updateCfgTime, writing the connection timestamp instead.
     */
    public synchronized boolean updateConnTime() {
        if (appContext != null) {
            try {
                if (clientStatePrefs == null) {
                    clientStatePrefs = appContext.getSharedPreferences("client_state", Context.MODE_PRIVATE);
                }
                Editor editor = clientStatePrefs.edit();
                editor.putLong("client_conn_last_time", System.currentTimeMillis());
                editor.commit();
                return true;
            } catch (Throwable e) {
                L.d("XPush", "updateLastInitServiceTime err:" + e);
            }
        }
        return false;
    }

    /**
     * Writes the JSON under clientKey and the time under "last_update" plus clientKey in one
     * commit, so getPushClientInfos can age each entry. If toJsonObj returns null, nothing is
     * written.
     */
    public synchronized void savePushClientInfo(String clientKey, PushClientInfo clientInfo) {
        if (appContext != null) {
            try {
                if (clientInfoPrefs == null) {
                    clientInfoPrefs = appContext.getSharedPreferences("client_infos", Context.MODE_PRIVATE);
                }
                Editor editor = clientInfoPrefs.edit();
                JSONObject obj = PushClientInfo.toJsonObj(clientInfo);
                if (obj != null) {
                    editor.putString(clientKey, obj.toString());
                    editor.putLong("last_update" + clientKey, System.currentTimeMillis());
                    editor.commit();
                }
            } catch (Throwable e) {
                L.d("XPush", "savePushClientInfo err:" + e);
            }
        }
    }

    /**
     * Returns the snapshots saved within the last 24 hours and deletes older ones as it reads. The
     * result is null when the store is empty or there is no context, and can be an empty map when
     * every entry has expired.
     */
    public synchronized Map<String, String> getPushClientInfos() {
        if (appContext != null) {
            try {
                if (clientInfoPrefs == null) {
                    clientInfoPrefs = appContext.getSharedPreferences("client_infos", Context.MODE_PRIVATE);
                }
                Map<String, ?> infoMap = clientInfoPrefs.getAll();
                // Keeps only the data keys, so the timestamp companions are never treated as
                // clients.
                List<String> appKeys = filterClientKeys(infoMap);
                if (appKeys != null && appKeys.size() > 0) {
                    long current = System.currentTimeMillis();
                    Map<String, String> infos = new HashMap<String, String>();
                    for (String key : appKeys) {
                        long update = clientInfoPrefs.getLong("last_update" + key, 0);
                        // 24*60*60*1000 is 86,400,000 ms. If now is 100,000,000 and update is
                        // 20,000,000, the gap of 80,000,000 keeps the entry. A missing timestamp
                        // reads as 0 and is dropped, as is any timestamp at or after now.
                        if (current > update && (current - update) < 24 * 60 * 60 * 1000) {
                            // Re-parsing checks the stored text. A non-JSON value throws and lands
                            // in the catch below.
                            infos.put(key, new JSONObject(clientInfoPrefs.getString(key, null)).toString());
                        } else {
                            Editor editor = clientInfoPrefs.edit();
                            editor.remove(key);
                            editor.remove("last_update" + key);
                            editor.commit();
                        }
                    }
                    return infos;
                }
            } catch (Throwable e) {
                // Any failure wipes the whole store, so one corrupt entry does not break every
                // later read.
                if (clientInfoPrefs != null) {
                    try {
                        clientInfoPrefs.edit().clear().commit();
                    } catch (Throwable ee) {
                    }
                }
                L.d("XPush", "getPushClientInfo err:" + e);
            }
        }
        return null;
    }

    /**
     * Returns null only for a null map. Otherwise the list may be empty.
     */
    private List<String> filterClientKeys(Map<String, ?> map) {
        if (map != null) {
            Set<String> keys = map.keySet();
            if (keys != null) {
                List<String> keyList = new ArrayList<String>();
                for (String key : keys) {
                    if (key != null && !key.startsWith("last_update")) {
                        keyList.add(key);
                    }
                }
                return keyList;
            }
        }
        return null;
    }
}
