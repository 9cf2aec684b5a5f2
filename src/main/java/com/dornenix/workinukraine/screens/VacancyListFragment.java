/*
 * Shows the vacancies of one SearchSite, taken from the "v_s" argument, in a RecyclerView with a
 * progress view, an unavailable panel with a retry button, and a trailing placeholder row for the
 * next page. On start it builds the list from VacancyStore if CounterStore holds a count for the
 * site. Otherwise it asks the parent SelectionListener whether the site can be selected, and shows
 * the unavailable panel if it cannot. Loads are requested through retryLoad, which passes the site
 * to the parent, and results arrive through showResults, which either builds the adapter or
 * appends a page to it. loadFailed is shared with the adapter so that it can choose the
 * placeholder state.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.SelectionListener;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;
import com.dornenix.workinukraine.geo.vacancies.VacancyStore;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.List;

public class VacancyListFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    boolean loadFailed;
    private View loadingView;
    private View unavailableView;
    private SelectionListener host;
    SearchSite site;
    CounterStore vacancyStore;
    MainActivity hostActivity;

    /**
     * With no adapter yet, or when display is true, the list is rebuilt, and a failure shows a
     * toast if display is set or the unavailable panel otherwise. With an existing adapter and
     * display false the result is a further page: a failure switches the placeholder row to its
     * error state, and success inserts the new items.
     */
    public void showResults(List<Resume> vacancies, boolean display) {
        loadFailed = vacancies == null;
        VacancyPreviewsAdapter adapter = (VacancyPreviewsAdapter) recyclerView.getAdapter();
        int position = -1;
        if (adapter == null || display) {
            if (loadFailed) {
                if (display) {
                    Toast.makeText(hostActivity, R.string.cannot_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    loadingView.setVisibility(View.GONE);
                    unavailableView.setVisibility(View.VISIBLE);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                setVacancies(vacancies);
            }
        } else {
            // The last adapter position is the placeholder row, so its index equals the number of
            // vacancies already loaded.
            position = adapter.getItemCount() - 1;
            if (loadFailed) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (loadingViewHolder != null) {
                    loadingViewHolder.loadProgress.setVisibility(View.GONE);
                    loadingViewHolder.unavailableView.setVisibility(View.VISIBLE);
                }
            } else {
                int count = vacancyStore.get(site);
                boolean removeLast = true;
                // A page that completes the list replaces the trailing placeholder; otherwise items go before it.
                if (count != 0 && position + vacancies.size() == count) {
                    adapter.removeItem((Resume) adapter.getItem(position));
                    removeLast = false;
                }

                for (Resume vacancy : vacancies) {
                    adapter.addItem(vacancy, adapter.getItemCount() - 1 + (removeLast ? 0 : 1));
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.vacancies_previews_list, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.vacanciesPreviewsList);
        loadingView = layout.findViewById(R.id.vacanciesLoadProgress);
        unavailableView = layout.findViewById(R.id.contentDisplayImpossibleIndicator);
        ((TextView) unavailableView.findViewById(R.id.contentDisplayImpossibleReasonLabel)).setText(R.string.cannot_connect_to_server);
        layout.findViewById(R.id.retryButton).setOnClickListener(this);

        return layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = (MainActivity) getActivity();
        host = (SelectionListener) getParentFragment();
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);

        site = (SearchSite) getArguments().getSerializable("v_s");
        vacancyStore = CounterStore.getInstance();
        // CounterStore.defaultValue means no count is stored for this site; the parent then
        // decides whether loading can start, and a refusal is treated as a failed load.
        if (vacancyStore.get(site) == CounterStore.defaultValue) {
            loadFailed = !host.canSelect(site);
            if (loadFailed) {
                loadingView.setVisibility(View.GONE);
                unavailableView.setVisibility(View.VISIBLE);
            }
        } else {
            // With a stored count the list is built from VacancyStore without asking the parent to
            // load.
            loadingView.setVisibility(View.GONE);
            setVacancies(VacancyStore.getInstance().getByType(site));
        }
    }

    @Override
    public void onClick(final View view) {
        // The retry button swaps the unavailable panel for the progress view before the parent is
        // asked to load again.
        unavailableView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        retryLoad();
    }

    private void setVacancies(List<Resume> vacancies) {
        // Example: a count of 50 with 20 vacancies adds the placeholder, which makes 21 items,
        // while 50 of 50 or a count of 0 adds none.
        int count = vacancyStore.get(site);
        // An empty item at the end stands for the next page still to be loaded.
        if (count != 0 && vacancies.size() != count) {
            vacancies.add(new Resume());
        }
        recyclerView.setAdapter(new VacancyPreviewsAdapter(this, hostActivity, vacancies));
    }

    /**
     * Asks the parent SelectionListener to load this fragment's site.
     */
    void retryLoad() {
        host.onItemSelected(site);
    }
}
