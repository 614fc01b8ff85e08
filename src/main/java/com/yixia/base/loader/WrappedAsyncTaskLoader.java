/*
 * Results that arrive after reset are dropped, and reset also empties the cache; stopping cancels
 * any load in progress.
 */
package com.yixia.base.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Caches the last delivered result and hands it out again when loading restarts.
 */
public abstract class WrappedAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D cachedResult;

    public WrappedAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        if (!isReset()) {
            cachedResult = data;
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A cached result always wins, even when content has changed; only without one does a
        // fresh background load start.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        cachedResult = null;
    }
}
