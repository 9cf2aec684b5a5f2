/*
 * Binds a list of Resume objects to vacancy_preview rows in a RecyclerView and opens a description
 * screen when a row is tapped. Binding stores each Resume as a view tag, and the click handler
 * reads it back to build the arguments for VacancyDescriptionsFragment. Which items exist comes
 * from ListRecyclerAdapter's getItem.
 */
package com.dornenix.workinukraine.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornenix.workinukraine.Constants.BundleId;
import com.dornenix.workinukraine.Constants.ScreenId;
import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.text.DateFormatter;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.screens.VacancyDescriptionsFragment;

import java.util.List;

public class VacancyListAdapter extends ListRecyclerAdapter implements View.OnClickListener {
	private DateFormatter dateFormatter;

	private MainActivity mainActivity;

	public VacancyListAdapter(
			MainActivity mainActivity, List vacancies) {
		super(vacancies);
		this.mainActivity = mainActivity;
		dateFormatter = new DateFormatter();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		View viewHolder = inflater.inflate(R.layout.vacancy_preview, viewGroup, false);
		// One listener serves all rows; the tapped row is told apart only by the tag set in
		// onBindViewHolder.
		viewHolder.setOnClickListener(this);
		return new VacancyViewHolder(viewHolder);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
		Resume resume = (Resume) getItem(position);
		VacancyViewHolder holder = (VacancyViewHolder) genericHolder;
		// This tag is what buildArguments reads back when the row is clicked.
		holder.itemView.setTag(R.id.vacancy_tag_key, resume);
		holder.titleLabel.setText(resume.getLastName());
		dateFormatter.format(holder.descriptionLabel, resume.getSummary());
		dateFormatter.format(holder.employerLabel, resume.getEmail());
		holder.regionLabel.setText(resume.getPhone());
		String publicationTime = resume.getPublicationTime();
		// When there is no publication time, the experience value is shown in its place.
		if (publicationTime == null) {
			publicationTime = resume.getExperience();
		}
		dateFormatter.format(holder.publicationTimeLabel, publicationTime);
		dateFormatter.format(holder.salaryLabel, resume.getSalary());
	}

	@Override
	public void onClick(View view) {
		VacancyDescriptionsFragment descriptionFragment = new VacancyDescriptionsFragment();
		Bundle arguments = buildArguments(view);
		descriptionFragment.setArguments(arguments);
		// Each tap pushes a new back-stack entry, so Back returns to this list.
		mainActivity.showFragment(descriptionFragment, ScreenId.VACANCY_DESCRIPTION);
	}

	protected Bundle buildArguments(View view) {
		Object tag = view.getTag(R.id.vacancy_tag_key);
		Bundle arguments = new Bundle();
		// The tag must be the Resume stored by onBindViewHolder, or the cast throws. Its
		// getFirstName() value is passed under the SEARCH_SITE_URL key.
		arguments.putString(BundleId.SEARCH_SITE_URL, ((Resume) tag).getFirstName());
		return arguments;
	}
}
