/*
 * Vacancy list adapter for SelectedVacanciesFragment that routes long clicks on each created row
 * to the fragment, so a long press enters or extends its selection mode.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.adapter.VacancyListAdapter;

import java.util.List;

class SelectedVacanciesAdapter extends VacancyListAdapter {
    final SelectedVacanciesFragment fragment;

    SelectedVacanciesAdapter(SelectedVacanciesFragment fragment, MainActivity activity, List vacancies) {
        super(activity, vacancies);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Set on each new holder, so recycled rows keep the listener.
        holder.itemView.setOnLongClickListener(this.fragment);
        return holder;
    }
}
