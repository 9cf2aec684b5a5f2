/*
 * Review-list model for JobReviewsFragment that, when told a comment changed, requests a reviews
 * page for it. The url is the selected company's url plus the number extracted from the comment's
 * id and a slash; for example, an extracted 42 appends "42/". The url goes to loader 1 under key
 * "j_R_U".
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;

import com.dornenix.workinukraine.core.ChangeListener;
import com.dornenix.workinukraine.core.VacancyListModel;
import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.core.urls.CompanyUrlBuilder;
import com.dornenix.workinukraine.model.Comment;

class ReviewsPresenter extends VacancyListModel {
    ReviewsPresenter(JobReviewsFragment owner, ChangeListener listener) {
        super(listener);
        this.owner = owner;
    }

    @Override
    public void onVacancyChanged(Comment vacancy) {
        CompanyUrlBuilder builder = new CompanyUrlBuilder();
        String companyUrl = builder.getCompanyUrl(owner.selectedReview);
        int position = new NumberExtractor().extractNumber(vacancy.getId());
        String reviewsUrl = companyUrl + String.format("%d/", position);
        Bundle args = new Bundle();
        args.putString("j_R_U", reviewsUrl);
        // 1 is the reviews loader id
        owner.loaderManager.initLoader(1, args, owner.reviewsLoader);
    }

    final JobReviewsFragment owner;
}
