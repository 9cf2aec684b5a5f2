package com.dornenix.workinukraine.storage;

/**
 * Something written to storage when CacheRegistry notifies its observers.
 */
public interface Persistable {
    void save();
}
