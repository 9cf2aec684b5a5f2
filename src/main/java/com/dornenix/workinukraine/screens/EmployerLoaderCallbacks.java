/*
 * Callbacks for loader 1 on the employer details screen. They create a ReviewLookupLoader and,
 * once it finishes, turn the reviews label into a clickable, underlined link if the lookup stored
 * a Company in the fragment's jobReview.
 */
package com.dornenix.workinukraine.screens;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;

class EmployerLoaderCallbacks extends SimpleLoaderCallbacks {
    EmployerLoaderCallbacks(EmployerDetailsFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showReviewsLink(loader, (Void) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ReviewLookupLoader(this, fragment.activity);
    }

    public void showReviewsLink(Loader loader, Void ignore) {
        // The loader is destroyed right away so that showEmployer's next initLoader call with the
        // same id starts a fresh lookup.
        fragment.loaderManager.destroyLoader(loader.getId());
        if (fragment.jobReview != null) {
            fragment.reviewsLabel.setText(R.string.job_reviews);
            int flags = fragment.reviewsLabel.getPaintFlags();
            // OR-ing keeps the label's existing paint flags while adding the underline.
            fragment.reviewsLabel.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
            fragment.reviewsLabel.setOnClickListener(fragment);
        }
    }

    final EmployerDetailsFragment fragment;
}
