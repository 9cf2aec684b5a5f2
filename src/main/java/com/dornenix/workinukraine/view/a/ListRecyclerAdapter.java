package com.dornenix.workinukraine.view.a;

import android.support.v7.widget.dw;

import java.util.List;

/**
 * Base adapter for RecyclerViews, backed by list of items
 */
public abstract class ListRecyclerAdapter extends dw {

    /**
     * The list is held by reference, so outside changes bypass the notification calls.
     */
    private List items;

    public ListRecyclerAdapter(List items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object newItem, int position) {
        items.add(position, newItem);
        c(position);
    }

    public void removeItem(Object item) {
        // Only the first equal item is removed. A missing item gives -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        int position = items.indexOf(item);
        items.remove(position);
        d(position);
    }

    @Override
    public int a() {
        return items.size();
    }
}
