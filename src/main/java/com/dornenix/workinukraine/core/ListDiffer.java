/*
 * Compares two result lists and returns either the items that were added or the items that were
 * dropped, wrapped in a SearchResult with an insert position and a flag for which case applies.
 */
package com.dornenix.workinukraine.core;

import com.dornenix.workinukraine.model.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListDiffer {

    public SearchResult diff(List oldList, List newList) {
        // Equal sizes count as a removal, so the removed branch runs and yields nothing when the
        // lists hold the same items.
        boolean addedMore = oldList.size() < newList.size();
        int firstInsertIndex = 0;

        Set oldSet = new LinkedHashSet(oldList);
        Set newSet = new LinkedHashSet(newList);
        List diff = new ArrayList();
        if (addedMore) {
            // Example: old [a,b] and new [a,x,b,y] leave [x,y] in new-list order, and the insert
            // index becomes 1, the position of x.
            newSet.removeAll(oldSet);
            diff.addAll(newSet);
            // Duplicates of old items alone leave nothing to insert.
            firstInsertIndex = diff.isEmpty() ? 0 : newList.indexOf(diff.get(0));
        } else {
            // Dropped items keep their old-list order, and the insert index stays 0.
            oldSet.removeAll(newSet);
            diff.addAll(oldSet);
        }

        return new SearchResult(diff, firstInsertIndex, addedMore);
    }

}
