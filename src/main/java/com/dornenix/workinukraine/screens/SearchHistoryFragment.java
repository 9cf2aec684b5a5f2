/*
 * Lists saved search queries from SearchHistory in a RecyclerView through SearchQueryAdapter, with
 * removal driven by RemovableItemsListFragment through removeItem. Removing a query deletes it
 * from SearchHistory and appends it to the removed-entries list in SearchHistoryCache.
 * SearchFragment reads that list when it starts and clears inputs that still show the query. The
 * adapter is given a copy of the entries taken in onActivityCreated.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.geo.search.SearchHistoryCache;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends RemovableItemsListFragment {

  MainActivity activity;
  private SearchHistory history;
  private TextView emptyLabel;
  private RecyclerView historyList;

  @Override
  protected void removeItem(Object item) {
    // Items are SearchQuery objects because the adapter is built from the history entries.
    removeFromHistory((SearchQuery)item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.vacancies_search_history, container, false);
    historyList = (RecyclerView) v.findViewById(R.id.vacanciesSearchHistory);
    emptyLabel = (TextView) v.findViewById(R.id.nothingYetLabel);
    return v;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (MainActivity) getActivity();
    history = SearchHistory.getInstance(activity);
    // This must run after history is assigned and after onCreateView has found emptyLabel.
    exitSelectionMode();
    LinearLayoutManager layoutManager =
      new LinearLayoutManager(activity);
    historyList.setLayoutManager(layoutManager);
    // The entries are copied, so later changes to the history are not seen by the adapter's list.
    List entries = new ArrayList(history.getEntries());
    SearchQueryAdapter adapter =
      new SearchQueryAdapter(this, entries);
    historyList.setAdapter(adapter);
  }

  @Override protected RecyclerView getRecyclerView() {
    return historyList;
  }

  /**
   * Removes the query from the search history
   * and remembers it as removed
   */
  protected void removeFromHistory(SearchQuery query) {
    // History entries are identified by their keyword and region id.
    history.remove(query.getKeyword(), query.getRegionId());
    exitSelectionMode();
    SearchHistoryCache cache = SearchHistoryCache.getInstance();
    // This list is shared with SearchFragment.onStart, which clears matching inputs and then
    // empties the list.
    List reactivated = cache.getRemovedEntries();
    reactivated.add(query);

  }

  // shows the "nothing yet" text when the history is empty
  private void exitSelectionMode() {
    // The text is set only when the history is empty and is never cleared here.
    boolean empty = history.getEntries().isEmpty();
    if (empty) {
      emptyLabel.setText(R.string.nothing_yet);
    }
  }

}
