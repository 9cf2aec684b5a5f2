/*
 * Adds to the vacancy list adapter a trailing placeholder row of view type 1, which shows load
 * progress or a retry panel and pulls in the next page. A placeholder entry has no getFirstName,
 * and binding it as the last row while no load has failed calls the fragment's retryLoad. Its
 * retry button also calls retryLoad after switching the row back to progress. State is read from
 * the owning VacancyListFragment: loadFailed, the site and the stored count.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.views.LoadMoreBinder;
import com.dornenix.workinukraine.model.Resume;

import java.util.List;

class VacancyPreviewsAdapter extends com.dornenix.workinukraine.adapter.VacancyListAdapter {
    final VacancyListFragment fragment;
    private LoadMoreBinder itemFactory = new LoadMoreBinder();

    VacancyPreviewsAdapter(VacancyListFragment fragment, MainActivity context, List<Resume> items) {
        super(context, items);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 rows are vacancy rows built by the base adapter; any other type is the
        // placeholder, whose retry button reports to this adapter's onClick.
        if (viewType == 0) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(fragment.hostActivity).inflate(R.layout.to_be_loaded_item, parent, false);
            itemView.findViewById(R.id.retryButton).setOnClickListener(this);
            viewHolder = new LoadingViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Resume vacancy = (Resume) getItem(position);
        int itemCount = getItemCount();
        if (getItemViewType(position) == 0) {
            super.onBindViewHolder(holder, position);
        } else {
            itemFactory.bind(fragment.recyclerView, holder);
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.loadProgress.setVisibility(fragment.loadFailed ? View.GONE : View.VISIBLE);
            loadingViewHolder.unavailableView.setVisibility(fragment.loadFailed ? View.VISIBLE : View.GONE);
        }
        // Reaching the trailing placeholder triggers loading of the next page.
        if (!fragment.loadFailed && position == itemCount - 1 && vacancy.getFirstName() == null) {
            fragment.retryLoad();
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The last row is a placeholder unless it sits in the final slot of the stored count; with
        // a count of 25, a last row at position 24 is a vacancy, but position 20 as the last of 21
        // rows is a placeholder.
        return position == getItemCount() - 1 && position != fragment.vacancyStore.get(fragment.site) - 1
                ? 1
                : 0;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.retryButton) {
            // The button sits in a holder inside the row; hiding the holder and showing the row's
            // progress view restores the loading look before the retry.
            View buttonsHolder = (View) view.getParent();
            buttonsHolder.setVisibility(View.GONE);
            View itemView = (View) buttonsHolder.getParent();
            itemView.findViewById(R.id.loadProgress).setVisibility(View.VISIBLE);
            fragment.retryLoad();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected Bundle buildArguments(final View v) {
        Bundle args = super.buildArguments(v);
        args.putSerializable("v_s", fragment.site);

        return args;
    }
}
