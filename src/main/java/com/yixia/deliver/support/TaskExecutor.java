/*
 * Process-wide background executor used by the deliver code, for example by UploadScheduler. The
 * single instance is built when the holder class loads, so the null check in getInstance normally
 * finds it already set.
 */
package com.yixia.deliver.support;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private ExecutorService executor;

	private static class InstanceHolder {
		static TaskExecutor instance;

		static {
			instance = new TaskExecutor();
		}
	}

	private TaskExecutor() {
		PriorityThreadFactory tf = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Threads run at background priority. With an unbounded queue, the pool stays at four core
		// threads and extra tasks wait in the queue; the maximum of six is never reached.
		executor = new ThreadPoolExecutor(4, 6, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), tf);
	}

	public static TaskExecutor getInstance() {
		if (InstanceHolder.instance == null) {
			synchronized (TaskExecutor.class) {
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new TaskExecutor();
				}
			}
		}
		return InstanceHolder.instance;
	}

	public Future<?> submit(Runnable runnable) {
		return executor.submit(runnable);
	}

	public Executor getExecutor() {
		return executor;
	}
}
