/*
 * Loader callbacks for JobReviewsFragment's employer name field. Each load creates a LetterLoader
 * with the given args, and the resulting suggestions are set on employerNameInput as a new
 * EmployerReviewAdapter with its dropdown shown.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dornenix.workinukraine.adapter.EmployerReviewAdapter;
import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;

import java.util.List;

class SuggestionCallbacks extends SimpleLoaderCallbacks {
    final JobReviewsFragment host;

    SuggestionCallbacks(JobReviewsFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.showResults(loader, (List) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new LetterLoader(this, this.host.activity, args);
    }

    public void showResults(Loader loader, List suggestions) {
        // Destroyed first so the next request with this id builds a new loader with new args
        // instead of reusing this one.
        this.host.loaderManager.destroyLoader(loader.getId());
        if(suggestions != null) {
            this.host.employerNameInput.setAdapter(new EmployerReviewAdapter(this.host.activity, suggestions));
            this.host.employerNameInput.showDropDown();
        }

    }
}
