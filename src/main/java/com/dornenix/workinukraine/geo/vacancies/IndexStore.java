/*
 * Holds an index per search site in a process-wide instance registered with EventDispatcher. When
 * no index has been set, it falls back to the site's flag.
 */
package com.dornenix.workinukraine.geo.vacancies;

import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.HashMap;
import java.util.Map;

public class IndexStore implements Listener {

    private static IndexStore instance;
    private Map values = new HashMap();
    
    public static IndexStore getInstance() {
        if(instance == null)
            instance = new IndexStore();
        return instance;
    }

    public int getIndex(SearchSite site) {
        int id = site.getFlag();
        // For example, after setIndex(site, 3) this returns 3; before any setIndex it returns
        // site.getFlag().
        return values.containsKey(site)?(Integer)values.get(site):id;
    }

    public void setIndex(SearchSite site, int value) {
        values.put(site, value);
    }

    @Override
    public void clear() {
        // Dropping the instance brings back the flag fallback for every site on the next
        // getInstance.
        instance = null;
    }

    private IndexStore() {
        EventDispatcher.getInstance().addListener(this);
    }

}
