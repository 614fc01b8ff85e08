/*
 * Runs downloads on a fixed thread pool, with one DownloadTask per DownloadInfo flag. start looks
 * the flag up in tasks to reject duplicates, queues a task whose own Downloader does the network
 * work and reports to the shared listener, and records the task. stop cancels that Downloader's
 * call and drops the entry. initThreadPool must be called before start, because executor is
 * created only there.
 */
package com.yixia.base.download;

import android.content.Context;

import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadController {

    public HashMap<String, DownloadTask> tasks = new HashMap<>();
    public DownloadListener2 listener;

    /**
     * The context argument is not stored.
     */
    public DownloadManager(Context context) {

    }

    public static DownloadManager instance;
    private ExecutorService executor;

    /**
     * Lazily creates one shared instance from the application context, under a class lock.
     */
    public static DownloadManager getInstance(Context context) {

        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    @Override
    public void initThreadPool(int thread) {
        // Only the first call creates the pool; later thread counts are ignored.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(thread);
        }
    }

    @Override
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void start(DownloadInfo info) {
        // Tasks are keyed by getFalg(), so a second start with the same flag reports onDuplicate
        // and queues nothing until stop or remove clears the entry.
        if (tasks.get(info.getFalg()) != null) {
            if (listener != null) {
                listener.onDuplicate(info);
            }
            return;
        }
        DownloadTask downloadTask = new DownloadTask(info);
        executor.execute(downloadTask);
        tasks.put(info.getFalg(), downloadTask);
    }

    @Override
    public boolean isDownloading(DownloadInfo downloadInfo) {
        // Only map membership is checked; entries are removed by stop and remove, not when a
        // download finishes or fails.
        return tasks.get(downloadInfo.getFalg()) != null ? true : false;
    }

    public void stop(DownloadInfo info) {
        if (tasks != null && tasks.containsKey(info.getFalg())) {
            DownloadTask task = tasks.get(info.getFalg());
            if (task != null) {
                // The flag only stops a task still waiting in the pool, since run checks it once
                // before downloading; a transfer already running is ended by the cancel call
                // below.
                task.cancelled = true;
                Downloader downloader = task.getDownloader();
                if (downloader != null) {
                    // Cancels the HTTP call and posts onCancel to the listener.
                    downloader.cancel(info, listener);
                }
                tasks.remove(info.getFalg());
            }
        }
    }

    @Override
    public void remove(DownloadInfo info) {
        if (tasks != null && tasks.containsKey(info.getFalg())) {
            tasks.remove(info.getFalg());
        }
    }

    @Override
    public void reset(DownloadInfo info) {
        // Stopping first means no running transfer is writing into the temporary file handled
        // below.
        stop(info);
        String path = info.getPath();
        String name = info.getName();
        File tmpFilePath = null;
        try {
            tmpFilePath = new File(path + File.separator + name);
            // A finished file under the real name is left untouched.
            if (tmpFilePath.exists()) {

            } else {
                // The temporary name is the hash code of the name, the same file Downloader writes
                // partial data to. If it exists it is deleted, so the next download requests from
                // byte 0; otherwise an empty one is created. Exceptions are swallowed.
                tmpFilePath = new File(path + File.separator + name.hashCode());
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (!tmpFilePath.exists()) {
                    tmpFilePath.createNewFile();
                } else {
                    tmpFilePath.delete();
                }
            }
        } catch (Exception e) {

        }
    }


    class DownloadTask implements Runnable {

        public DownloadInfo info;
        public volatile boolean cancelled = false;
        public Downloader downloader;

        public DownloadTask(DownloadInfo info) {
            this.info = info;
            this.downloader = new Downloader();
        }


        public Downloader getDownloader() {
            return this.downloader;
        }

        @Override
        public void run() {
            if (!cancelled) {
                download(info);
            }
            try {
                // Holds the pool thread for 300 ms after each task, whether or not it downloaded.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void download(DownloadInfo info) {
            downloader.download(info, listener);
        }


    }


}
