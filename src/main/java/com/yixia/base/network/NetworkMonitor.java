/*
 * Tracks whether the device has a network connection and forwards each connectivity broadcast to
 * registered NetworkChangeListener objects. getInstance creates the singleton and runs init once
 * when given a non-null context. init registers a receiver on the application context the first
 * time and refreshes the cached state on every call. The receiver updates the connected flag and
 * the active network from each broadcast, then hands the new and previous state to the listener
 * registry.
 */
package com.yixia.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 添加网络监听
 */
public class NetworkMonitor {

    private static NetworkMonitor instance = null;

    private Context context;
    private ConnectivityManager connectivityManager;
    private final NetworkListenerRegistry listeners = new NetworkListenerRegistry();

    private boolean connected = false;
    private NetworkInfo activeNetworkInfo = null;

    private boolean registered = false;

    /**
     * If the first call passes null, the instance is created without init, and later calls with a
     * context do not initialize it; init must then be called directly.
     */
    public static NetworkMonitor getInstance(Context context) {

        synchronized (NetworkMonitor.class) {
            if (instance == null) {
                instance = new NetworkMonitor();
                if (context != null) {
                    instance.init(context);
                }
            }
            return instance;
        }
    }

    public void init(Context context) {
        try {
            // The registered flag stops repeat calls from adding a second receiver. Any failure is
            // swallowed and leaves the previous state in place.
            if (!registered) {
                this.context = context.getApplicationContext();
                this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                this.context.registerReceiver(connectivityReceiver, intentFilter);
                registered = true;
            }
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {

        }

    }

    public void addListener(NetworkChangeListener listener) {
        try {
            // Exceptions from the registry are swallowed, so a rejected add or remove gives the
            // caller no signal.
            synchronized (this.listeners) {
                this.listeners.register(listener);
            }
        } catch (Exception e) {

        }
    }

    public void removeListener(NetworkChangeListener listener) {
        try {
            synchronized (this.listeners) {
                this.listeners.unregister(listener);
            }
        } catch (Exception e) {

        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The previous network is captured before the fields are overwritten, so listeners
                // get both the old and the new state.
                NetworkInfo previous = NetworkMonitor.this.activeNetworkInfo;
                boolean noConn = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Connectivity comes from the broadcast's no-connectivity extra, which defaults to
                // connected when absent. The active network is re-read only when connected and is
                // null otherwise.
                NetworkMonitor.this.connected = !noConn;
                if (NetworkMonitor.this.connected) {
                    NetworkMonitor.this.activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                } else {
                    NetworkMonitor.this.activeNetworkInfo = null;
                }

                NetworkMonitor.this.listeners.notifyChanged(NetworkMonitor.this.connected, NetworkMonitor.this.activeNetworkInfo, previous);
            }
        }
    }
}
