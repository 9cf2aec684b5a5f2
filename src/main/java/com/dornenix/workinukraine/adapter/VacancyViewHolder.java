/*
 * Holds the six label views of one vacancy_preview row so VacancyListAdapter can fill them on each
 * bind.
 */
package com.dornenix.workinukraine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

public class VacancyViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The label fields are package-private so that VacancyListAdapter, in the same package, can
	 * set them directly.
	 */
	TextView titleLabel;

	TextView descriptionLabel;

	TextView regionLabel;

	TextView employerLabel;

	TextView salaryLabel;

	TextView publicationTimeLabel;

	/**
	 * Each label is looked up once per inflated row, not on every bind; a missing id would leave
	 * that field null.
	 */
	public VacancyViewHolder(View viewHolder) {
		super(viewHolder);
		titleLabel = (TextView) viewHolder.findViewById(R.id.titleLabel);
		descriptionLabel = (TextView) viewHolder.findViewById(R.id.descriptionBeginningLabel);
		regionLabel = (TextView) viewHolder.findViewById(R.id.readableRegionNameLabel);
		employerLabel = (TextView) viewHolder.findViewById(R.id.employerLabel);
		salaryLabel = (TextView) viewHolder.findViewById(R.id.salaryLabel);
		publicationTimeLabel = (TextView) viewHolder.findViewById(R.id.publicationTimeLabel);
	}
}
