/*
 * Starts loading the next reviews page when the list scrolls with its last item visible and the
 * fragment still has a next-page url. Repeated scroll events during a load call initLoader again,
 * which reuses the running loader instead of starting another.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;

class ReviewsScrollListener extends RecyclerView.OnScrollListener {
    ReviewsScrollListener(JobReviewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (owner.hasMoreReviews() && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            // 1 is the reviews loader id
            owner.loaderManager.initLoader(1, null, owner.reviewsLoader);
        }
    }

    final JobReviewsFragment owner;
}
