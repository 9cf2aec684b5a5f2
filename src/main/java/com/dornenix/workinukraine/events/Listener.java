package com.dornenix.workinukraine.events;

/**
 * A per-search store. EventDispatcher calls clear() on every registered store when a new search
 * starts.
 */
public interface Listener {
    void clear();
}
