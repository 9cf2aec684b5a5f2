/*
 * Shows the saved vacancies as a removable list built on RemovableItemsListFragment.
 * onActivityCreated starts a loader through VacanciesCallbacks, whose SelectedVacanciesLoader
 * fills vacancyStore and reads the stored list. When the load returns, showVacancies hides the
 * progress view and installs an adapter, and updateEmptyLabel checks whether anything is stored.
 * Removing items in selection mode deletes each one from vacancyStore and checks the empty label
 * again.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.model.Resume;

import java.util.List;

public class SelectedVacanciesFragment extends RemovableItemsListFragment {
    private TextView emptyLabel;
    private View loadProgress;
    private RecyclerView recyclerView2;
    /**
     * Loader id that VacanciesCallbacks destroys again after delivery.
     */
    private final int loaderId = 0;
    MainActivity activity;
    LoaderManager loaderManager;
    SelectedVacancies vacancyStore;

    @Override
    protected void removeItem(Object item) {
        this.removeVacancy((Resume) item);
    }

    protected void removeVacancy(Resume vacancy) {
        // Removal is keyed by the item's getFirstName(); vacancyStore is assigned by
        // SelectedVacanciesLoader, and items to remove only exist once a load has finished.
        this.vacancyStore.remove(vacancy.getFirstName());
        this.updateEmptyLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.dornenix.workinukraine.R.layout.selected_vacancies, container, false);
        this.recyclerView2 = (RecyclerView) root.findViewById(com.dornenix.workinukraine.R.id.vacanciesPreviewsList);
        this.loadProgress = root.findViewById(com.dornenix.workinukraine.R.id.vacanciesLoadProgress);
        this.emptyLabel = (TextView) root.findViewById(com.dornenix.workinukraine.R.id.nothingYetLabel);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.loaderManager = getLoaderManager();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView2.setLayoutManager(layoutManager);
        VacanciesCallbacks callbacks = new VacanciesCallbacks(this);
        this.loaderManager.initLoader(loaderId, null, callbacks);
    }

    final void updateEmptyLabel() {
        // Reads the stored list again rather than the adapter; the label text is only set when
        // nothing remains.
        if (this.vacancyStore.loadFromFile().isEmpty()) {
            this.emptyLabel.setText(com.dornenix.workinukraine.R.string.nothing_yet);
        }

    }

    @Override
    protected RecyclerView getRecyclerView() {
        return this.recyclerView2;
    }

    void showVacancies(List vacancies) {
        this.loadProgress.setVisibility(View.GONE);
        this.recyclerView2.setAdapter(new SelectedVacanciesAdapter(this, this.activity, vacancies));
    }
}
