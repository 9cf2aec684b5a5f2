/*
 * Lazily creates one shared dispatcher; notifying it calls clear() on each listener added through
 * the inherited addListener, in order of registration, and ignores the arguments passed in.
 */
package com.dornenix.workinukraine.core.events;

import com.dornenix.workinukraine.events.Listener;

import java.util.List;

public class EventDispatcher extends ListenerRegistry {
    private static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }

        return instance;
    }

    private EventDispatcher() {
    }

    public void notifyListeners(Object... args) {
        for (Listener listener : (List<Listener>) listeners) {
            listener.clear();
        }
    }
}
