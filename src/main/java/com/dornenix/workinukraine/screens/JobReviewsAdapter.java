/*
 * RecyclerView adapter for job reviews whose list may end in a placeholder Comment with a null id.
 * That item gets view type 1 and the load-more layout, bound by LoadMoreBinder; every other item
 * gets type 0 and the review layout. Both types share ReviewViewHolder. Review rows show author,
 * time and body, plus a responses toggle whose state comes from the owning fragment's presenter
 * and whose clicks go to the fragment.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.views.LoadMoreBinder;
import com.dornenix.workinukraine.model.Comment;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.util.List;

class JobReviewsAdapter extends ListRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReviewHolder((ReviewViewHolder) holder, position);
    }

    JobReviewsAdapter(JobReviewsFragment owner, List reviews) {
        super(reviews);
        this.owner = owner;
    }

    public ReviewViewHolder createReviewHolder(ViewGroup parent, int viewType) {
        // viewType is 0 or 1, as chosen by getItemViewType.
        int layoutId = (viewType == 0) ? R.layout.job_review : R.layout.to_be_loaded_item;
        View view = LayoutInflater.from(owner.activity).inflate(layoutId, parent, false);
        return new ReviewViewHolder(view);
    }

    public void bindReviewHolder(ReviewViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            Comment review = (Comment) getItem(position);
            holder.authorLabel.setText(review.getAuthor());
            holder.timeLabel.setText(review.getTime());
            holder.bodyLabel.setText(review.getBody());
            bindResponsesToggle(holder, review);
            return;
        }
        htmlBinder.bind(owner.reviewsList, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A null id marks the placeholder; for example, the all-null Comment appended by
        // JobReviewsFragment.setupAdapter yields 1.
        return (((Comment) getItem(position)).getId() == null) ? 1 : 0;
    }

    private void bindResponsesToggle(ReviewViewHolder holder, Comment review) {
        // Comments the presenter does not contain get no toggle. For the others, the label offers
        // the opposite of the comment's current visibility.
        if (!owner.presenter.containsInAll(review)) {
            holder.responsesToggle.setVisibility(View.GONE);
            return;
        }
        holder.responsesToggle.setVisibility(View.VISIBLE);
        if (owner.presenter.isVisible(review)) {
            holder.responsesToggle.setText(R.string.hide_responses);
        } else {
            holder.responsesToggle.setText(R.string.show_responses);
        }
        // JobReviewsFragment.onClick finds the row as the toggle's grandparent, so the toggle must
        // stay two levels below the item root in job_review.
        holder.responsesToggle.setOnClickListener(owner);
    }

    final JobReviewsFragment owner;
    private LoadMoreBinder htmlBinder = new LoadMoreBinder();
}
