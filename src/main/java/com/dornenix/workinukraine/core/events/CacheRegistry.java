package com.dornenix.workinukraine.core.events;

import com.dornenix.workinukraine.storage.Persistable;

import java.util.ArrayList;
import java.util.List;

/**
 * Single process-wide registry of caches that are written to storage together. Observers added
 * through addListener must be Persistable.
 */
public class CacheRegistry extends ListenerRegistry {
    private static CacheRegistry instance;

    /**
     * Synchronized because the notification runs on its own thread (StartupThread), while caches
     * are created on the main thread.
     */
    public static synchronized CacheRegistry getInstance() {
        if (instance == null) {
            instance = new CacheRegistry();
        }

        return instance;
    }

    private CacheRegistry() {
    }

    /**
     * Calls save() on every registered Persistable. The arguments are not used.
     */
    public void notifyObservers(Object... args) {
        List observers;
        // A copy, so a cache registered while the others are saved does not break the loop.
        synchronized (this) {
            observers = new ArrayList(listeners);
        }

        for (Object observer : observers) {
            ((Persistable) observer).save();
        }
    }
}
