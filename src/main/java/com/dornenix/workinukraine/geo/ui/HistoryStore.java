package com.dornenix.workinukraine.geo.ui;

/**
 * Tags of the screens that take the Home button themselves (selection mode of a list): MainActivity
 * leaves Home to such a screen.
 */
public class HistoryStore extends NameSet {
    private static HistoryStore instance;

    public static HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    private HistoryStore() {
    }
}
