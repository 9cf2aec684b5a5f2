/*
 * Sets or clears the selected drawable state on a view's background. It is posted, so it runs on
 * the view's message queue after the current bind or click.
 */
package com.dornenix.workinukraine.screens;

import android.view.View;

class SelectionStateRunnable implements Runnable {
  final SourcesAdapter adapter;
  final View view;
  final boolean selected;

  SelectionStateRunnable(SourcesAdapter adapter, View view, boolean selected) {
    this.adapter = adapter;
    this.view = view;
    this.selected = selected;
  }
  @Override public void run() {
    int[] states;
    if (selected) {
      states = new int[] {android.R.attr.state_selected};
    } else {
      // An empty state array leaves the background with no states set, which removes the selected
      // look.
      states = new int[0];
    }
    view.getBackground().setState(states);
  }
}
