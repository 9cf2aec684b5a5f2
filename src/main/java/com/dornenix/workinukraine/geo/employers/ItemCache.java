/*
 * Holds contacts in memory, keyed first by search site and then by a string. It is one
 * process-wide instance that registers itself with EventDispatcher when built.
 */
package com.dornenix.workinukraine.geo.employers;

import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.HashMap;
import java.util.Map;

public class ItemCache implements Listener {
	
	private static ItemCache instance;
	private Map cache = new HashMap();

    public static synchronized ItemCache getInstance() {
        if(instance == null)
            instance = new ItemCache();
        return instance;
    }
	
	/**
	 * Returns null when the site has no inner map yet or when the string key is absent from it.
	 */
	public Contact get(SearchSite key1, String key2) {
        if (cache.containsKey(key1))
            return (Contact)((Map)cache.get(key1)).get(key2);
        else
            return null;
	}
	
	public void put(SearchSite key1, String key2, Contact value) {
        Map map;
        if (cache.containsKey(key1))
            map = (Map)cache.get(key1);
        else
        {
            map = new HashMap();
            cache.put(key1, map);
        }
        map.put(key2, value);
	}

	/**
	 * Only the singleton reference is dropped, so the next getInstance builds a new, empty cache.
	 * Code still holding the old instance keeps its data.
	 */
	@Override
    public void clear() {
        instance = null;
	}
	
	private ItemCache() {
		EventDispatcher.getInstance().addListener(this);
	}

}
