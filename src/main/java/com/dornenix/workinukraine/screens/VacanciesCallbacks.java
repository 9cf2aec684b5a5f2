/*
 * Loader callbacks for SelectedVacanciesFragment that create a SelectedVacanciesLoader and, once
 * it returns, hand the list to the fragment.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;

import java.util.List;

class VacanciesCallbacks extends SimpleLoaderCallbacks {
    final SelectedVacanciesFragment fragment;

    VacanciesCallbacks(SelectedVacanciesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onVacanciesLoaded(loader, (List) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SelectedVacanciesLoader(this, this.fragment.activity);
    }

    public void onVacanciesLoaded(Loader loader, List vacancies) {
        // Destroyed after its single delivery, so a later initLoader with this id starts a fresh
        // load.
        this.fragment.loaderManager.destroyLoader(loader.getId());
        this.fragment.showVacancies(vacancies);
        // Runs after the load because updateEmptyLabel uses vacancyStore, which
        // SelectedVacanciesLoader assigns.
        this.fragment.updateEmptyLabel();
    }
}
