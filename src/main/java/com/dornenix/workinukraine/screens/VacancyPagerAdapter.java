/*
 * Pager adapter whose page count is the fragment's id list size. A page is inflated only the first
 * time its position is requested; it is cached in loadedViews, set to its loading state and its
 * load is started, while a cached page is re-added unchanged.
 */
package com.dornenix.workinukraine.screens;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

class VacancyPagerAdapter
		extends PagerAdapter {

	final VacancyDescriptionsFragment fragment;

	VacancyPagerAdapter(VacancyDescriptionsFragment vacancyDescriptionsFragment) {
		super();
		fragment = vacancyDescriptionsFragment;
	}

	@Override
	public int getCount() {
		return fragment.vacancyIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageContent = (View) fragment.loadedViews.get(position);

		if (pageContent == null) {
			LayoutInflater inflater = LayoutInflater.from(fragment.activity);
			pageContent = inflater.inflate(R.layout.vacancy_description, container, false);
			fragment.loadedViews.put(position, pageContent);
			fragment.setLoadingVisible(pageContent, true);
			fragment.setScrollVisible(pageContent, false);
			fragment.setImpossibleIndicatorVisible(pageContent, false);
			((TextView) pageContent.findViewById(R.id.contentDisplayImpossibleReasonLabel)).
					setText(R.string.cannot_connect_to_server);

			pageContent.findViewById(R.id.retryButton).setOnClickListener(fragment);

			fragment.loadPage(position);
		}

		container.addView(pageContent);
		return pageContent;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in loadedViews with its content for reuse.
		container.removeView((View) object);
	}


}
