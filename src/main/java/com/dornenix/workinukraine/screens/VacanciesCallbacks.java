package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.c.n;

import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;

import java.util.List;

class VacanciesCallbacks extends SimpleLoaderCallbacks {
    final SelectedVacanciesFragment fragment;

    VacanciesCallbacks(SelectedVacanciesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(n loader, Object data) {
        this.onVacanciesLoaded(loader, (List) data);
    }

    @Override
    public n a(int id, Bundle args) {
        // Ignores id and args and always loads the whole selected set.
        return new SelectedVacanciesLoader(this, this.fragment.activity);
    }

    public void onVacanciesLoaded(n loader, List vacancies) {
        this.fragment.loaderManager.a(loader.h());
        this.fragment.showVacancies(vacancies);
        // Runs after the loader has assigned vacancyStore, which updateEmptyLabel reads. The
        // adapter is set first.
        this.fragment.updateEmptyLabel();
    }
}
