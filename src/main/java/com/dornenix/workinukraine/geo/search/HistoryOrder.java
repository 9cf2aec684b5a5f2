/*
 * Orders search history entries newest first by timestamp; SearchHistory uses it as the comparator
 * for its TreeSet.
 */
package com.dornenix.workinukraine.geo.search;

import com.dornenix.workinukraine.model.SearchQuery;

import java.util.Comparator;

class HistoryOrder implements Comparator {

    final SearchHistory history;

    HistoryOrder(SearchHistory searchhistory) {
        history = searchhistory;
    }

    public int compare(Object obj, Object obj1) {
        return compareEntries((SearchQuery)obj, (SearchQuery)obj1);
    }

    // descending by order value
    public int compareEntries(SearchQuery entry1, SearchQuery entry2) {
        // With entry1 at 5 and entry2 at 9 the result is 4, so the later entry sorts first.
        return entry2.getTimestamp() - entry1.getTimestamp();
    }
    
}
