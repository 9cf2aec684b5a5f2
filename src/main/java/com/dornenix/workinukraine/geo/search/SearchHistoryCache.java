package com.dornenix.workinukraine.geo.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the queries removed from the search history since SearchFragment last looked.
 * SearchHistoryFragment adds to the list, and SearchFragment reads and clears it.
 */
public class SearchHistoryCache {
    private static SearchHistoryCache instance;

    private List removedEntries = new ArrayList();

    public static SearchHistoryCache getInstance() {
        if (instance == null) {
            instance = new SearchHistoryCache();
        }
        return instance;
    }

    /**
     * Returns the shared list itself, not a copy, so changes made by callers are kept.
     */
    public List getRemovedEntries() {
        return removedEntries;
    }

    private SearchHistoryCache() {
    }
}
