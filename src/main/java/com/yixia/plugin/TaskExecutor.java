/*
 * Shares one single-thread executor across the plugin code, so tasks from PluginBootstrap and
 * PluginInstaller run one at a time in the order they are queued. submit returns a Future for the
 * task; execute returns nothing.
 */
package com.yixia.plugin;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

    /**
     * Created once with the singleton, so every queued task shares one worker thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }


    public Future<?> submit(@NonNull Runnable task) {
        return executor.submit(task);
    }

    public void execute(@NonNull Runnable task) {
        executor.execute(task);
    }
}
