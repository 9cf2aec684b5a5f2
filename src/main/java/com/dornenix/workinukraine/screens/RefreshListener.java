/*
 * Turns a swipe-down into a reload of the selected site, after marking it as loading and resetting
 * its label counter.
 */
package com.dornenix.workinukraine.screens;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dornenix.workinukraine.geo.vacancies.CounterStore;

/**
 * Swipe refresh action
 */
class RefreshListener implements
  SwipeRefreshLayout.OnRefreshListener {
  final VacanciesListFragment owner;

  RefreshListener(VacanciesListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh() {
    // A site listed in loadingSources is fetched from its first page, and its stored vacancies are
    // replaced when the result arrives.
    owner.loadingSources.add(owner.selectedSource);
    owner.updateLabel(owner.selectedSource,
      CounterStore.defaultValue);
    owner.swipeRefresh.setRefreshing(true);
    owner.onItemSelected(owner.selectedSource);
  }
}
