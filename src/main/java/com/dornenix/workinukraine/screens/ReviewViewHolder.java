/*
 * Holds the labels of one review row, looked up once when the holder is created so that binding
 * does not search the view tree again.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

class ReviewViewHolder extends RecyclerView.ViewHolder {
    ReviewViewHolder(View rootView) {
        super(rootView);
        authorLabel = (TextView) rootView.findViewById(R.id.authorLabel);
        timeLabel = (TextView) rootView.findViewById(R.id.timeLabel);
        bodyLabel = (TextView) rootView.findViewById(R.id.bodyLabel);
        responsesToggle = (TextView) rootView.findViewById(R.id.responsesLabel);
    }

    TextView authorLabel, timeLabel, bodyLabel, responsesToggle;
}
