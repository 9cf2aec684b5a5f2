package com.dornenix.workinukraine;

import org.junit.Test;

/**
 * The app's start command (see README): runs MainActivity under Robolectric, its host here,
 * and prints the screen's title and the texts of its visible views. Not one of the tests.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        start();
        System.out.println("Title: " + activity.getTitle());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
