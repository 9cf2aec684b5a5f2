/*
 * Loader callbacks base whose onLoaderReset does nothing, so subclasses implement only creation
 * and completion.
 */
package com.dornenix.workinukraine.loaders;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class SimpleLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    @Override
    public void onLoaderReset(final Loader loader) {}
}
