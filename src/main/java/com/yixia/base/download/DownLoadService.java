/*
 * Hosts connectivity monitoring for downloads as an unbound Android service. onStart records the
 * running service in a static field, initialises NetworkMonitor and registers the service's
 * NetworkChangeListener with it; onDestroy removes that listener and clears the field. The
 * listener turns each connectivity change into one of the three ConnectionListener calls, sent to
 * whichever listener setConnectionListener last stored.
 */
package com.yixia.base.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.yixia.base.download.download.ConnectionListener;
import com.yixia.base.network.NetworkChangeListener;
import com.yixia.base.network.NetworkMonitor;

import java.util.HashMap;

public class DownLoadService extends Service {


    private static DownLoadService instance;

    private HashMap<String, DownloadManager> managers = new HashMap<>();
    private ConnectionListener connectionListener;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        instance = this;
        NetworkMonitor.getInstance(this);
        register(this);
    }

    /**
     * If no instance is recorded, this only asks the system to start the service and returns the
     * static field as it is now. startService is asynchronous, so the field stays null until
     * onStart has run.
     */
    public static DownLoadService getInstance(Context context) {
        if (instance == null) {
            context.startService(new Intent(context, DownLoadService.class));
        }
        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached only through
        // startService and the static instance.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister(this);
        instance = null;
    }


    /**
     * Called from onStart after instance is set, so getInstance returns this service instead of
     * starting another.
     */
    public static void register(Context context) {
        NetworkChangeListener listener = getInstance(context).getNetworkCallback();
        if (listener != null) {
            NetworkMonitor.getInstance(getInstance(context)).addListener(listener);
        }
    }

    public static void unregister(Context context) {
        NetworkChangeListener listener = getInstance(context).getNetworkCallback();
        if (listener != null) {
            NetworkMonitor.getInstance(getInstance(context)).removeListener(listener);
        }
    }


    private NetworkChangeListener networkCallback = new NetworkChangeListener() {
        @Override
        public void onConnectivityChanged(boolean connected, NetworkInfo type, NetworkInfo info) {
            if (connectionListener != null) {
                if (type == null) {
                    connectionListener.onDisconnected();
                } else {
                    if (connected) {
                        if (type.getType() == ConnectivityManager.TYPE_MOBILE) {
                            connectionListener.onMobile();
                        } else {
                            connectionListener.onWifi();
                        }
                    } else {
                        connectionListener.onDisconnected();
                    }
                }
            }
        }
    };


    public NetworkChangeListener getNetworkCallback() {
        return networkCallback;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }


}
