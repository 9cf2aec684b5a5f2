/*
 * Remembers one integer count per search site in a process-wide instance that registers itself
 * with EventDispatcher when built.
 */
package com.dornenix.workinukraine.geo.vacancies;

import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.HashMap;
import java.util.Map;

public class CounterStore implements Listener {
    private static CounterStore instance;
    public static int defaultValue = -1;
    private Map counts;

    public static CounterStore getInstance() {
        if(instance == null)
            instance = new CounterStore();
        return instance;
    }

    public int get(SearchSite site) {
        // A site that was never set reads as defaultValue, which is -1 unless changed. A stored
        // count of 0 can therefore be told apart from no count.
        int result = defaultValue;
        if(counts.containsKey(site))
        {
            Object obj = counts.get(site);
            result = ((Integer)obj).intValue();
        }
        return result;
    }

    public void set(SearchSite site, int count)
    {
        counts.put(site, Integer.valueOf(count));
    }

    @Override
    public void clear() {
        // Resetting the singleton lets the next getInstance start with no counts. Existing
        // references keep the old map.
        instance = null;
    }

    private CounterStore() {
        counts = new HashMap();
        EventDispatcher.getInstance().addListener(this);
    }

}
