/*
 * Keeps references to the keyword, region and time labels of one search query row, found once per
 * holder so SearchQueryAdapter can fill them on each bind.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

class SearchQueryViewHolder extends RecyclerView.ViewHolder {
    TextView keywordLabel;
    TextView regionLabel;
    TextView timeLabel;

    SearchQueryViewHolder(View view) {
        super(view);
        keywordLabel = (TextView) view.findViewById(R.id.keywordLabel);
        regionLabel = (TextView) view.findViewById(R.id.regionLabel);
        timeLabel = (TextView) view.findViewById(R.id.searchTimeLabel);
    }
}
