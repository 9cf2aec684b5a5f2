package com.dornenix.workinukraine.core.events;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Single process-wide registry of objects told about configuration changes. Observers added
 * through addListener must be ComponentCallbacks.
 */
public class ConfigWatcher extends ListenerRegistry {
    private static ConfigWatcher instance;

    public static synchronized ConfigWatcher getInstance() {
        if (instance == null) {
            instance = new ConfigWatcher();
        }

        return instance;
    }

    private ConfigWatcher() {
    }

    /**
     * args[0] must be the new Configuration; each observer gets it through
     * onConfigurationChanged.
     */
    public void notifyObservers(Object... args) {
        Configuration newConfig = (Configuration) args[0];
        List observers;
        synchronized (this) {
            observers = new ArrayList(listeners);
        }

        for (Object observer : observers) {
            ((ComponentCallbacks) observer).onConfigurationChanged(newConfig);
        }
    }
}
