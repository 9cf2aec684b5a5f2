/*
 * Callbacks for the reviews loader. They create a ReviewsLoader with whatever args are passed,
 * which may carry a page url under "j_R_U", and on completion hand the comments to the fragment's
 * presenter.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;
import com.dornenix.workinukraine.model.Comment;

import java.util.List;

class ReviewsLoaderCallbacks extends SimpleLoaderCallbacks {
    ReviewsLoaderCallbacks(JobReviewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showReviews(loader, (List) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ReviewsLoader(this, owner.activity, args);
    }

    public void showReviews(Loader loader, List vacancies) {
        // Destroying the loader lets the next initLoader with this id, from scrolling or the
        // presenter, start a new load instead of redelivering this list.
        owner.loaderManager.destroyLoader(loader.getId());
        owner.progressView.setVisibility(View.GONE);
        // A null list leaves the presenter and the adapter unchanged.
        if (vacancies == null) {
            return;
        }
        owner.presenter.setVacancies(vacancies);
        loadNextPage();
    }

    private void loadNextPage() {
        // With no next-page url left, the trailing placeholder is removed if the last item still
        // has a null id, so no load-more row remains.
        if (owner.reviewsUrl == null) {
            JobReviewsAdapter adapter = (JobReviewsAdapter) owner.reviewsList.getAdapter();
            Comment placeholder = (Comment) adapter.getItem(adapter.getItemCount() - 1);
            if (placeholder.getId() == null) adapter.removeItem(placeholder);
        }
    }

    final JobReviewsFragment owner;
}
