package com.dornenix.workinukraine.geo.ui;

/**
 * Tags of the screens that take the Back key themselves (selection mode of a list): MainActivity
 * hands the key to such a screen first.
 */
public class FavouritesStore extends NameSet {
    private static FavouritesStore instance;

    public static FavouritesStore getInstance() {
        if (instance == null) {
            instance = new FavouritesStore();
        }
        return instance;
    }

    private FavouritesStore() {
    }
}
