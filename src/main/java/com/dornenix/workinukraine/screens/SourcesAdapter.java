/*
 * Binds the selected sites as a vertical list of labels, which is used when the pager is not, and
 * shows a site's vacancy fragment when its label is clicked. It reads and writes the owner's
 * selectedSource, sources, loadStates and sourcesRecycler, so these must be set before binding
 * starts.
 */
package com.dornenix.workinukraine.screens;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.util.List;

class SourcesAdapter extends ListRecyclerAdapter implements View.OnClickListener {
  final VacanciesListFragment owner;

  SourcesAdapter(VacanciesListFragment owner, List entries) {
    super(entries);
    this.owner = owner;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(owner.activity);
    View view = inflater.inflate(R.layout.vacancy_source_label, parent, false);
    // One listener, the adapter itself, serves every label; the clicked position is looked up from
    // the view at click time.
    view.setOnClickListener(this);
    return new SourceViewHolder(this, view);
  }
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SearchSite site = (SearchSite) getItem(position);
    TextView label = (TextView) holder.itemView;
    // The label shows the site's host name and its vacancy count, or "?" while the count is still
    // the default.
    label.setText(owner.formatLabel(position,
      owner.loadStates.get(site)));
    setSelectedState(label, owner.selectedSource == site);
  }

  @Override public void onClick(View v) {
    int position = owner.sourcesRecycler.getChildAdapterPosition(v);
    int sourceIndex = owner.sources.indexOf(owner.selectedSource);
    // Clicking the label that is already selected skips the fragment swap but still marks the
    // label again.
    if (position != sourceIndex) {
      owner.selectedSource = (SearchSite) owner.sources.get(position);
      Fragment fragment = owner.findSourceFragment(owner.selectedSource);
      // The existing fragment for the site is reused, so each site keeps a single fragment and its
      // loaded list.
      if (fragment == null) {
        fragment = owner.createSourceFragment(owner.selectedSource);
      }
      owner.showSourceFragment(fragment, owner.selectedSource);
      // Rebinding unmarks the old label, whether or not it is on screen.
      notifyItemChanged(sourceIndex);
    }
    setSelectedState(v, true);
  }
  private void setSelectedState(View view, boolean selected) {
    // Posting delays the state change until the view handles its queue, after binding or the click
    // has finished.
    view.post(new SelectionStateRunnable(this, view, selected));
  }
}
