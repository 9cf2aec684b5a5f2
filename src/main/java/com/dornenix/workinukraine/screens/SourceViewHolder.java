/*
 * Holds one inflated source label view and keeps the adapter that created it.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a source label
 */
class SourceViewHolder extends RecyclerView.ViewHolder {
  final SourcesAdapter adapter;
  SourceViewHolder(SourcesAdapter adapter, View holder) {
    super(holder);
    this.adapter = adapter;
  }
}
