/*
 * Base for read-through caches. get() returns the map's value for a key and, on a miss, asks the
 * subclass's load() and stores any non-null result.
 */
package com.dornenix.workinukraine.geo.cache;

import android.content.Context;

import com.dornenix.workinukraine.core.ReviewedEmployersDb;

import java.util.Map;

public abstract class CachedLoader {
    protected Map cache;
    protected ReviewedEmployersDb store;

    /**
     * The map is supplied by the subclass and used as-is. store is the shared database instance,
     * exposed to subclasses.
     */
    protected CachedLoader(Context context, Map cache) {
        this.cache = cache;
        this.store = ReviewedEmployersDb.getInstance(context);
    }

    public Object get(Object key) {
        Object value = cache.get(key);

        // Null counts as a miss, so a key whose load() returns null is loaded again on every call.
        if (value == null) {
            value = load(key);
            if (value != null) {
                cache.put(key, value);
            }
        }

        return value;
    }

    protected abstract Object load(Object key);
}
