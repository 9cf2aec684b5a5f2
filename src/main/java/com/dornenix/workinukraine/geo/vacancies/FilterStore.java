/*
 * Keeps one filter map per search site in a process-wide instance registered with EventDispatcher.
 * get returns null for a site that has no filter.
 */
package com.dornenix.workinukraine.geo.vacancies;

import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.HashMap;
import java.util.Map;

public class FilterStore implements Listener {
	
	private static FilterStore instance;
	private Map filters = new HashMap();

    public static synchronized FilterStore getInstance() {
        if(instance == null)
            instance = new FilterStore();
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void put(SearchSite site, Map filter) {
        // The caller's map itself is stored, so later changes to it show through get. A second put
        // for the same site replaces the first.
        filters.put(site, filter);
    }

	@SuppressWarnings("unchecked")
	public Map get(SearchSite site) {
        return (Map)filters.get(site);
	}

	@Override
	public void clear() {
        instance = null;
	}
	
	private FilterStore() {
		EventDispatcher.getInstance().addListener(this);
	}
	
}
