package com.dornenix.workinukraine.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Caches the last result so a restarted loader redelivers it without loading again. Subclasses
 * override releaseResources to free data that is dropped.
 */
public abstract class ResultLoader extends AsyncTaskLoader {
    private Object result;

    public ResultLoader(final Context context) {
        super(context);
    }

    @Override
    public void deliverResult(final Object data) {
        // A result that arrives after reset is never kept; it is released at once.
        if (isReset()) {
            releaseResources(data);
        } else {
            final Object oldApps = result;
            result = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            // Release the replaced result only if it is a different object, so data just delivered
            // is not released.
            if (oldApps != data && oldApps != null) {
                releaseResources(oldApps);
            }
        }
    }

    @Override
    public void onCanceled(final Object data) {
        super.onCanceled(data);
        releaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancel any running load before the cached result is released.
        onStopLoading();
        releaseResources(result);
        result = null;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }

        if (takeContentChanged() || result == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    protected void releaseResources(final Object data) {
        // Nothing to release by default; subclasses holding resources release them here.
    }
}
