/*
 * Queues a background task on TaskExecutor that reads every cached record of type 0 and uploads
 * each one in turn through Uploader.uploadCache. A static flag, shared by all instances, lets at
 * most one such pass run at a time.
 */
package com.yixia.deliver.statistics;

import android.util.Log;

import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.support.TaskExecutor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadScheduler {

	private static AtomicBoolean uploading = new AtomicBoolean(false);

	public void uploadPending() {

		TaskExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Only one task gets past compareAndSet; the others return at once without waiting
				// or retrying.
				if (uploading.compareAndSet(false, true)) {

					try {
						PODeliverCacheDao cacheDao = new PODeliverCacheDao(PODeliverCache.class);
						List<PODeliverCache> caches = cacheDao.queryByType(0);
						if (caches != null && caches.size() > 0) {
							for (PODeliverCache cache : caches) {
								Log.e("dirw", "doWord: ready to upload "+Thread.currentThread().getName()+":" +cache.getKey());
								Uploader uploader = new Uploader();
								uploader.uploadCache(cache, cache.getKey());
							}
						}
					} catch (Throwable e) {

					} finally {
						// The flag is cleared in finally, so an error thrown during a pass does
						// not block later passes.
						uploading.set(false);
					}
				}
			}
		});
	}


}
