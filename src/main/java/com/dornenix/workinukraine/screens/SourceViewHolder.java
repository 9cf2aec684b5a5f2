package com.dornenix.workinukraine.screens;

import android.support.v7.widget.ew;
import android.view.View;

/**
 * View holder of a source label
 */
class SourceViewHolder extends ew {
  /**
   * SourcesAdapter and updateLabel cast the holder's view to TextView, so the vacancy_source_label
   * layout must be a TextView.
   */
  final SourcesAdapter adapter;
  SourceViewHolder(SourcesAdapter adapter, View holder) {
    super(holder);
    this.adapter = adapter;
  }
}
