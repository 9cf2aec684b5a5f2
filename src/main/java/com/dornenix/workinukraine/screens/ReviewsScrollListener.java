package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cq;
import android.support.v7.widget.dw;
import android.support.v7.widget.ek;

class ReviewsScrollListener extends ek {
    ReviewsScrollListener(JobReviewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        cq layoutManager = (cq) recyclerView.getLayoutManager();
        dw adapter = recyclerView.getAdapter();
        // Requests another page only while the fragment holds a next-page URL. The literal id must
        // stay in step with reviewsLoaderId.
        if (owner.hasMoreReviews() && layoutManager.i() == adapter.a() - 1) {
            // 1 is the reviews loader id
            owner.loaderManager.a(1, null, owner.reviewsLoader);
        }
    }

    final JobReviewsFragment owner;
}
