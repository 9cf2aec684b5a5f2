/*
 * Keeps past search queries in a TreeSet ordered newest first by HistoryOrder. The set is saved to
 * and read from the "searchHistory" file through FileCache's readFrom and writeTo hooks.
 * getEntries returns the live set, and getCurrentQuery takes its first entry, which is the newest.
 */
package com.dornenix.workinukraine.geo.search;

import android.content.Context;

import com.dornenix.workinukraine.geo.cache.FileCache;
import com.dornenix.workinukraine.model.SearchQuery;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class SearchHistory extends FileCache {

    private static SearchHistory instance;

    private Set entries;

    public static SearchHistory getInstance(Context context) {
        if (instance == null)
            instance = new SearchHistory(context);
        return instance;
    }

    @SuppressWarnings("unchecked")
    public SearchQuery getCurrentQuery() {
        return entries.isEmpty()?null:(SearchQuery)entries.iterator().next();
    }

    public Set getEntries() {
        return entries;
    }

    public void remove(String query, int searchType) {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            SearchQuery entry = (SearchQuery)i.next();
            // A query matches on both region id and keyword. Only the first match is removed
            // before the loop stops.
            if (entry.getRegionId() == searchType && entry.getKeyword().equals(query)) {
                i.remove();
                break;
            }
        }
    }

    @Override
    protected String getFileName() {
        return "searchHistory";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void readFrom(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        // Starting from a fresh set drops any earlier entries. Because stored queries are re-added
        // through the comparator, those with equal timestamps collapse to one.
        resetEntries();
        entries.addAll((ArrayList)ois.readObject());
    }

    @Override
    protected void writeTo(ObjectOutputStream oos) throws IOException {
        oos.writeObject(new ArrayList(entries));
    }

    private SearchHistory(Context context) {
        super(context);
        // entries has no field initializer, so anything assigned to it during super(context)
        // survives. The check creates an empty set only when nothing was assigned.
        if (entries == null)
            resetEntries();
    }

    private void resetEntries() {
        Comparator order = new HistoryOrder(this);
        entries = new TreeSet(order);
    }

}
