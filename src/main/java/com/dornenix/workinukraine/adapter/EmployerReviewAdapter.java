/*
 * Shows companies in a list, one row per Company, built from the reviewed_employer layout. A row
 * shows the company name and the host part of its job site's URL.
 */
package com.dornenix.workinukraine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.JobSite;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class EmployerReviewAdapter extends ArrayAdapter {
	public EmployerReviewAdapter(Context context, List reviews) {
		super(context, R.layout.reviewed_employer, reviews);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is no recycled view; a recycled row has both labels
		// overwritten.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.reviewed_employer, parent,
					false);
		}
		Company employerAndReview = (Company) getItem(position);
		TextView employerNameLabel = (TextView) convertView
				.findViewById(R.id.employerNameLabel);
		employerNameLabel.setText(employerAndReview.getName());
		try {
			JobSite jobSite = employerAndReview.getSite();
			// The host is taken from the parsed URL, so a URL with scheme, host and path shows
			// only the host.
			URL jobSiteUrl = new URL(jobSite.getUrl());
			TextView jobReviewSourceLabel = (TextView) convertView
					.findViewById(R.id.jobReviewsSourceLabel);
			jobReviewSourceLabel.setText(jobSiteUrl.getHost());
		} catch (MalformedURLException exception) {
			exception.printStackTrace();
		}
		return convertView;
	}
}
