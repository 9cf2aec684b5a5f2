/*
 * Keeps a raw list of listeners that subclasses read; addListener appends under the instance lock
 * and keeps duplicates.
 */
package com.dornenix.workinukraine.core.events;

import java.util.ArrayList;
import java.util.List;

abstract class ListenerRegistry {
    protected List listeners = new ArrayList();

    protected ListenerRegistry() {
    }

    public synchronized void addListener(Object listener) {
        listeners.add(listener);
    }
}
