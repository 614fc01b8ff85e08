/*
 * Turns playback commands into explicit intents to this started service, and onStartCommand
 * forwards each one to the shared AudioPlayerManager. Static helpers set an action string, plus a
 * URL extra for play, and the dispatch matches on that action. The service is not bindable. Each
 * command returns START_NOT_STICKY, so the system does not restart the service with a null intent
 * after killing it. onDestroy releases the player.
 */
package com.yixia.utils.helper.audioplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.yixia.base.utils.Logger;

public class AudioPlayerService extends Service {
    private static String audioUrlExtra = "audio_url";
    private static String startServiceAction = "ACTION_START_SERVERCE";
    private static String startAction = "ACTION_START";
    /**
     * Sent by pause(); onStartCommand maps this action to AudioPlayerManager.pause().
     */
    private static String pauseAction = "ACTION_PREVIOUS";
    private static String nextAction = "ACTION_NEXT";
    private static String goneAction = "ACTION_GONE";
    private static String stopAction = "ACTION_STOP";
    private static String releaseAction = "ACTION_RELEASE";

    public static void launch(Context context) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(startServiceAction);
        context.startService(serviceIntent);
    }

    public static void play(Context context, String url) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.putExtra(audioUrlExtra, url);
        serviceIntent.setAction(startAction);
        context.startService(serviceIntent);
    }

    public static void pause(Context context) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(pauseAction);
        context.startService(serviceIntent);
    }

    public static void stop(Context context) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(stopAction);
        context.startService(serviceIntent);
    }

    public static void release(Context context) {
        Intent serviceIntent = new Intent(context, AudioPlayerService.class);
        serviceIntent.setAction(releaseAction);
        context.startService(serviceIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action are ignored.
        if (intent == null
                || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        if (startServiceAction.equals(intent.getAction())) {
            // Creates the shared manager if it is absent. If the service is the first caller, the
            // manager keeps the service as its context.
            AudioPlayerManager.getInstance(this);
        } else if (startAction.equals(intent.getAction())) {
            String url = intent.getStringExtra(audioUrlExtra);
            AudioPlayerManager.getInstance(this).play(url);
        } else if (pauseAction.equals(intent.getAction())) {
            AudioPlayerManager.getInstance(this).pause();
        } else if (nextAction.equals(intent.getAction())) {
            // "next" is accepted but does nothing
        } else if (stopAction.equals(intent.getAction())) {
            AudioPlayerManager.getInstance(this).stop();
            Logger.e("tracer", "-------->ACTION_STOP");
        } else if (releaseAction.equals(intent.getAction())) {
            AudioPlayerManager.getInstance(this).release();
            Logger.e("tracer", "-------->ACTION_RELEASE");
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player; the shared manager stays and rebuilds a player on its next use.
        AudioPlayerManager.getInstance(this).release();
    }
}
