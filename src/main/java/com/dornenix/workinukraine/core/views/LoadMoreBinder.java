package com.dornenix.workinukraine.core.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

/**
 * Binds the trailing load-more row (layout to_be_loaded_item) of a list in its loading state:
 * progress shown, the "cannot load" view (with its retry button) hidden. Adapters that know of a
 * failed load switch the two afterwards.
 */
public class LoadMoreBinder {

    public void bind(RecyclerView list, RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        View loadProgress = itemView.findViewById(R.id.loadProgress);
        View unavailableView = itemView.findViewById(R.id.contentDisplayImpossibleIndicator);

        if (loadProgress != null) {
            loadProgress.setVisibility(View.VISIBLE);
        }
        if (unavailableView != null) {
            unavailableView.setVisibility(View.GONE);
            TextView reasonLabel = (TextView) unavailableView.findViewById(R.id.contentDisplayImpossibleReasonLabel);
            if (reasonLabel != null) {
                reasonLabel.setText(list.getContext().getString(R.string.cannot_connect_to_server));
            }
        }
    }
}
