/*
 * Holds resumes in insertion order, keyed by first name, in a process-wide instance registered
 * with EventDispatcher. getByType classifies each key through SourceLookup.fromHost and keeps the
 * entries whose site matches. removeByType deletes exactly those entries.
 */
package com.dornenix.workinukraine.geo.vacancies;

import com.dornenix.workinukraine.core.SourceLookup;
import com.dornenix.workinukraine.core.events.EventDispatcher;
import com.dornenix.workinukraine.events.Listener;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VacancyStore implements Listener {
    
    private static VacancyStore instance;
    private Map entries;

    public static VacancyStore getInstance() {
        if(instance == null)
            instance = new VacancyStore();
        return instance;
    }

    public void add(Resume item) {
        String key = item.getFirstName();
        // Re-adding an existing key replaces the value, but the LinkedHashMap keeps the key in its
        // original position.
        entries.put(key, item);
    }
    
    public Resume get(String key) {
        return (Resume)entries.get(key);
    }

    @SuppressWarnings("unchecked")
    public List getByType(SearchSite searchType) {
        List result = new ArrayList();
        SourceLookup sourcer = new SourceLookup();
        for(Iterator it = entries.values().iterator(); it.hasNext();)
        {
            Resume item = (Resume)it.next();
            // The result keeps insertion order, because the values of a LinkedHashMap iterate in
            // that order.
            if(sourcer.fromHost(item.getFirstName()) == searchType)
                result.add(item);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public void removeByType(SearchSite searchType) {
        // Matches are gathered first and removed afterwards, because removing from entries while
        // iterating its values view would throw ConcurrentModificationException.
        List<Resume> matches = getByType(searchType);
        Iterator<Resume> it = matches.iterator();
        while(it.hasNext())
        {
            Resume item = it.next();
            entries.remove(item.getFirstName());
        }

    }
    
    @Override
    public void clear() {
        instance = null;
    }

    private VacancyStore() {
        entries = new LinkedHashMap();
        EventDispatcher.getInstance().addListener(this);
    }

}
