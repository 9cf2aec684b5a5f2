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
        View unavailableView = holder.itemView.findViewById(R.id.contentDisplayImpossibleIndicator);
        holder.itemView.findViewById(R.id.loadProgress).setVisibility(View.VISIBLE);
        unavailableView.setVisibility(View.GONE);
        ((TextView) unavailableView.findViewById(R.id.contentDisplayImpossibleReasonLabel))
                .setText(list.getContext().getString(R.string.cannot_connect_to_server));
    }
}
