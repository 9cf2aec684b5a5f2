/*
 * Supplies the portrait ViewPager with one vacancy list fragment per selected site, titled with
 * the site's host name and its count.
 */
package com.dornenix.workinukraine.screens;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornenix.workinukraine.model.SearchSite;

/**
 * Reset the fragments list of the adapter to permit sources update
 */
class SourcesPagerAdapter extends FragmentPagerAdapter {
  final VacanciesListFragment owner;

  SourcesPagerAdapter(VacanciesListFragment owner,
    FragmentManager fm) {
    super(fm);
    this.owner = owner;
  }

  @Override
  public Fragment getItem(int position) {
    SearchSite site =
      (SearchSite) owner.sources.get(position);
    Fragment fragment =
      owner.findSourceFragment(site);
    if (fragment == null) {
      fragment = owner.createSourceFragment(site);
    } else {
      // An existing fragment is removed first because FragmentPagerAdapter adds the returned
      // fragment in its own transaction.
      owner.removeFragment(fragment);
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // sourceLabels is built from sources in the same order, so both lists have the same size.
    return owner.sourceLabels.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    SearchSite site =
      (SearchSite) owner.sources.get(position);
    // The title shows "?" until the loader stores a count other than the default.
    int count = owner.loadStates.get(site);
    return owner.formatLabel(position, count);
  }
}
