/*
 * Watches connectivity changes and, the first time the device connects over mobile data, queues a
 * full-screen tip dialog and releases the PlayerManager instance; later mobile connections get a
 * single toast instead. register() must run first: it stores the PlayerControl and Context that
 * the listener and the dialog task read later, then adds the listener to NetworkMonitor. The
 * dialog is built only when TaskQueueHolder runs the queued TipQueuePlayer, and both its OK button
 * and its dismissal resume playback through the stored PlayerControl. State lives in one lazily
 * created instance plus the AppFlags fields.
 */
package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.yixia.AppFlags;
import com.yixia.base.BaseApp;
import com.yixia.base.network.NetworkChangeListener;
import com.yixia.base.network.NetworkMonitor;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.utils.Logger;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.view.FullScreenDialog;
import com.yixia.videoeditor.player.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.a.TipQueuePlayer;
import com.yixia.widget.toast.ToastUtils;

public class MobileNetworkTipManager {

    /**
     * Replaced by a new task each time showMobileTip runs; the queued callback reads this field
     * when it runs, not when it was queued.
     */
    public  TipQueuePlayer mobileTip;
    private boolean pendingMobileTip=false;
    private PlayerControl playerControl;
    /**
     * Holds the dialog built by the most recent tip task; null until a task has run, and read by
     * the OK listener to dismiss it.
     */
    FullScreenDialog.DialogBuilder tipDialog = null;
    /**
     * Context from the last register() call, handed to showMobileTip when a mobile connection
     * arrives.
     */
    private Context context;
    private static final String TAG = MobileNetworkTipManager.class.getName();

    private static MobileNetworkTipManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static MobileNetworkTipManager getInstance(){
        if(instance == null){
            instance = new MobileNetworkTipManager();
        }
        return instance;
    }

    /**
     * Reads playerControl and tipDialog at click time, so it acts on the latest registered control
     * and the last built dialog.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK resumes through playerControl before dismissing the dialog.
            if (playerControl != null) {
                playerControl.start();
            }
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        }

    };


    /**
     * Set to -1 when a change arrives with no NetworkInfo; the listener never sets it to anything
     * else.
     */
    private int wifiState = 0;
    //网络类型：2表示移动网络，1表示WIFI
    private int networkType = -1;

    /**
     * With null info only the reset runs; with info present but isConnected false, nothing
     * changes. A connected mobile network triggers the tip or toast and sets networkType to 2,
     * WIFI sets 1, and any other type leaves networkType as it was.
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener() {

        @Override
        public void onConnectivityChanged(boolean isConnected, NetworkInfo info, NetworkInfo other) {

            if(info == null){
                wifiState = -1;
                networkType = -1;
                Logger.e(TAG, " wifi broken！");
            }

            if(info != null  && isConnected){
                if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                    // The tip dialog is queued only while AppFlags.mobileTipShown is false. It becomes
                    // true once the dialog is shown, so later mobile connections get at most one
                    // toast, guarded by AppFlags.mobileToastShown.
                    if(!AppFlags.mobileTipShown){
                        pendingMobileTip = true;
                        showMobileTip(context);
                        // Releases the player right after queueing the tip; the dialog's OK and
                        // dismiss paths later call playerControl.start() to resume.
                        PlayerManager.getInstance().release();

                    }else{
                        if(!AppFlags.mobileToastShown){
                            AppFlags.mobileToastShown = true;
                            ToastUtils.showToast(BaseApp.getApp().getString(R.string.network_changed));
                        }
                    }
                }else{
                    Logger.e(TAG, " wifi cut down!");
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 2;
                }else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 1;
                }
            }
        }
    };
    /**
     * Wraps dialog creation in a TipQueuePlayer task and enqueues it, so the dialog is built only
     * when the queue calls call(). The context is captured at queue time, and if it is null the
     * callback does nothing.
     */
    private void showMobileTip(final Context context) {
        mobileTip = new TipQueuePlayer();
        mobileTip.setCallback(new AbstractTask.Callback2() {

            @Override
            public void call() {
                if (context != null) {
                    try {
                        tipDialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog,
                                R.layout.player_netmobal_tip).build();
                        // Links the dialog to the queue task that built it.
                        tipDialog.setTipQueue(mobileTip);
                        View okButton = tipDialog.getContentView().findViewById(R.id.player_mobile_ok);
                        if (okButton != null) {
                            okButton.setOnClickListener(okClickListener);
                        }
                        // Set just before show, so if building the dialog throws first, the flag
                        // stays false and the next mobile connection queues the tip again.
                        AppFlags.mobileTipShown = true;
                        tipDialog.show();
                        // Registered after show(); on dismissal playback resumes through the
                        // control stored by register().
                        tipDialog.setDismissCallback(new FullScreenDialog.DialogBuilder.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                if (playerControl != null) {
                                    playerControl.start();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // If building or showing the dialog throws, wake() is called on the task
                        // and playback restarts directly, since no dialog exists to do it.
                        mobileTip.wake();
                        if (playerControl != null) {
                            playerControl.start();
                        }
                    }
                }
            }

        });
        TaskQueueHolder.getInstance().enqueue(mobileTip);
    }

    public void register(final Context context, PlayerControl control) {
        this.playerControl = control;
        this.context = context;
        NetworkMonitor.getInstance(context).addListener(networkListener);
    }

    /**
     * Removes the listener only; the stored context and control stay set.
     */
    public void unregister(final Context context) {
        NetworkMonitor.getInstance(context).removeListener(networkListener);
    }
}
