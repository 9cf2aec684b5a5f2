/*
 * Holds the trailing list row, which shows either a progress indicator while the next page loads
 * or, after a failure, an unavailable panel whose reason text is set once to the cannot-connect
 * message.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

class LoadingViewHolder extends RecyclerView.ViewHolder {
    View loadProgress;
    View unavailableView;

    LoadingViewHolder(View itemView) {
        super(itemView);

        loadProgress = itemView.findViewById(R.id.loadProgress);
        unavailableView = itemView.findViewById(R.id.contentDisplayImpossibleIndicator);
        ((TextView) unavailableView.findViewById(R.id.contentDisplayImpossibleReasonLabel)).setText(R.string.cannot_connect_to_server);
    }
}
