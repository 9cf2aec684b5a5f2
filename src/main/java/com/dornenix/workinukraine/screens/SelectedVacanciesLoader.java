/*
 * Background loader that gets the SelectedVacancies store, puts it on the fragment for later
 * removals and empty checks, and returns the list read from file.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.loaders.ResultLoader;

import java.util.ArrayList;
import java.util.List;

class SelectedVacanciesLoader extends ResultLoader {
    final VacanciesCallbacks callbacks;

    SelectedVacanciesLoader(VacanciesCallbacks callbacks, Context context) {
        super(context);
        this.callbacks = callbacks;
    }

    @Override
    public Object loadInBackground() {
        return this.loadSelected();
    }

    public List loadSelected() {
        this.callbacks.fragment.vacancyStore = SelectedVacancies.getInstance(this.callbacks.fragment.activity);
        // The copy lets the adapter remove rows without altering the list that loadFromFile
        // returned.
        return new ArrayList(this.callbacks.fragment.vacancyStore.loadFromFile());
    }
}
