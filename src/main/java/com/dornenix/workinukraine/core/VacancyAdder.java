/*
 * Starts a new vacancy search. It first needs a network connection and at least one enabled
 * vacancy source, and shows a toast and stops if either is missing. It then records the keyword
 * and region as the newest entry in SearchHistory. Finally it notifies event listeners and shows
 * the vacancies list screen.
 */
package com.dornenix.workinukraine.core;

import android.widget.Toast;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.core.preferences.VacancySourcesReader;
import com.dornenix.workinukraine.geo.ConnectivityChecker;
import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.screens.VacanciesListFragment;
import com.dornenix.workinukraine.core.ui.ToastFactory;

public class VacancyAdder {

    private SearchHistory store;
    private MainActivity activity;

    public VacancyAdder(MainActivity activity) {
        this.activity = activity;
        store = SearchHistory.getInstance(activity);
    }

    public void addVacancy(String query, int regionId) {
        boolean online = ConnectivityChecker.getInstance(activity).isConnected();
        if (!online) {
            ToastFactory.makeNoNetworkToast(activity).show();
            return;
        }

        VacancySourcesReader sourcesReader = new VacancySourcesReader(activity);
        if (sourcesReader.getVacancySources().isEmpty()) {
            Toast.makeText(activity, R.string.please_specify_at_least_one_vacancy_source,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // An earlier entry with the same keyword and region is removed first, so repeating a
        // search moves it to the end with a fresh time instead of duplicating it.
        store.remove(query, regionId);
        // The timestamp is stored as whole seconds since the epoch.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        SearchQuery searchQuery = new SearchQuery(query, regionId, seconds);
        store.getEntries().add(searchQuery);
        // Listeners are notified with an empty argument array.
        EventDispatcher.getInstance().notifyListeners(new Object[0]);

        VacanciesListFragment fragment = new VacanciesListFragment();
        activity.showFragment(fragment, "V_L");
    }
}
