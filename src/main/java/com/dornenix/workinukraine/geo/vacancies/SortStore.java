/*
 * Keeps one sort map per search site in a process-wide instance registered with EventDispatcher.
 * get returns null for a site with no sort stored.
 */
package com.dornenix.workinukraine.geo.vacancies;

import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.HashMap;
import java.util.Map;

public class SortStore implements Listener {
	
	private static SortStore instance;
	private Map sorts = new HashMap();

    public static synchronized SortStore getInstance() {
        if(instance == null)
            instance = new SortStore();
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void put(SearchSite site, Map sort) {
        // The map is stored as given, not copied, and it replaces any earlier sort for the site.
        sorts.put(site, sort);
    }

	@SuppressWarnings("unchecked")
	public Map get(SearchSite site) {
        return (Map)sorts.get(site);
	}

	@Override
	public void clear() {
        instance = null;
	}
	
	private SortStore() {
		EventDispatcher.getInstance().addListener(this);
	}
	
}
