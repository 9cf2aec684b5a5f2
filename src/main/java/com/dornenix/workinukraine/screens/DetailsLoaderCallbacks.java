/*
 * Connects DetailsLoader to VacancyDescriptionsFragment: loaders are created with the owner's
 * activity, and each finished loader is destroyed and its result is bound into the view registered
 * under the same id.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;
import com.dornenix.workinukraine.model.Resume;

class DetailsLoaderCallbacks extends SimpleLoaderCallbacks {
    final VacancyDescriptionsFragment owner;

    DetailsLoaderCallbacks(final VacancyDescriptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new DetailsLoader(this, owner.activity, args);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object result) {
        showDetails(loader, (Resume) result);
    }

    public void showDetails(final Loader loader, final Resume details) {
        int id = loader.getId();
        owner.loaderManager.destroyLoader(id);
        // The loader id is also the key of the page view it was started for; a view that is no
        // longer registered is skipped.
        View view = (View) owner.loadedViews.get(id);
        if (view != null) {
            owner.fillVacancyView(view, details);
        }
    }
}
