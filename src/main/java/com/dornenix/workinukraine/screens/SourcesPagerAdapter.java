package com.dornenix.workinukraine.screens;

import android.support.v4.b.an;
import android.support.v4.b.p;
import android.support.v4.b.z;

import com.dornenix.workinukraine.model.SearchSite;

/**
 * Reset the fragments list of the adapter to permit sources update
 */
class SourcesPagerAdapter extends an {
  final VacanciesListFragment owner;

  SourcesPagerAdapter(VacanciesListFragment owner,
    z fm) {
    super(fm);
    this.owner = owner;
  }

  /**
   * A fragment the manager already holds is removed before it is returned.
   */
  @Override
  public p a(int position) {
    SearchSite site =
      (SearchSite) owner.sources.get(position);
    p fragment =
      owner.findSourceFragment(site);
    if (fragment == null) {
      fragment = owner.createSourceFragment(site);
    } else {
      owner.removeFragment(fragment);
    }
    return fragment;
  }

  @Override
  public int b() {
    return owner.sourceLabels.size();
  }

  @Override
  public CharSequence c(int position) {
    SearchSite site =
      (SearchSite) owner.sources.get(position);
    int count = owner.loadStates.get(site);
    return owner.formatLabel(position, count);
  }
}
