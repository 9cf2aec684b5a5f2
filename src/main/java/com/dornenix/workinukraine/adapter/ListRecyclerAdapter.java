/*
 * Keeps a caller-supplied list as the adapter's data, so reads and the count come straight from
 * that list, and each add or remove pairs the list change with its matching notify call.
 */
package com.dornenix.workinukraine.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter for RecyclerViews, backed by list of items
 */
public abstract class ListRecyclerAdapter extends RecyclerView.Adapter {

    private List items;

    public ListRecyclerAdapter(List items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object newItem, int position) {
        items.add(position, newItem);
        notifyItemInserted(position);
    }

    public void removeItem(Object item) {
        // An item not in the list gives index -1, which List.remove rejects with an exception.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
