/*
 * Immutable result page holding the items found, a count, and whether more results remain.
 */
package com.dornenix.workinukraine.model;

import java.util.List;

public class SearchResult {
    private List items;
    /**
     * Stored as given, and nothing ties it to items.size().
     */
    private int count;
    private boolean more;

    public SearchResult(List items, int count, boolean more) {
        this.items = items;
        this.count = count;
        this.more = more;
    }

    public List getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public boolean isMore() {
        return more;
    }
}
