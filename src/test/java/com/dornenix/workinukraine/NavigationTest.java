/*
 * Opens each drawer entry in turn and checks its title, its fragment class and that the drawer
 * layout is hidden. It then returns to the search screen by home or Back, alternating between
 * them. drawerOpen runs the drawer's slide forward by hand before reading its state, so every open
 * or closed assertion sees the animation finished. The last steps check that home toggles the
 * drawer on the first screen and that Back there finishes the activity.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dornenix.workinukraine.screens.JobReviewsFragment;
import com.dornenix.workinukraine.screens.SearchFragment;
import com.dornenix.workinukraine.screens.SearchHistoryFragment;
import com.dornenix.workinukraine.screens.SelectedVacanciesFragment;
import com.dornenix.workinukraine.screens.SettingsFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class NavigationTest extends AppTestBase {

    @Test
    public void drawerEntriesOpenTheirScreensAndHomeAndBackReturn() {
        start();
        // titles and screens are parallel arrays indexed by drawer row, so row i must open
        // screens[i] titled titles[i].
        int[] titles = {R.string.search_history, R.string.selected_vacancies, R.string.job_reviews, R.string.settings};
        Class[] screens = {SearchHistoryFragment.class, SelectedVacanciesFragment.class, JobReviewsFragment.class,
                SettingsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            clickHome();
            assertTrue("home opens the drawer", drawerOpen());
            clickRow(view(R.id.drawerList), i);
            assertFalse("a chosen entry closes the drawer", drawerOpen());
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getClass());
            assertEquals(View.GONE, view(R.id.drawerLayout).getVisibility());
            // deeper screens: home goes back as Back does
            if (i % 2 == 0) {
                clickHome();
            } else {
                pressKey(KeyEvent.KEYCODE_BACK);
            }
            assertEquals(activity.getString(R.string.vacancies_search), activity.getTitle().toString());
            assertEquals(SearchFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getClass());
            assertEquals(View.VISIBLE, view(R.id.drawerLayout).getVisibility());
        }
        clickHome();
        assertTrue(drawerOpen());
        clickHome();
        assertFalse("home on the first screen closes the open drawer", drawerOpen());
        pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue("back on the first screen finishes", activity.isFinishing());
    }

    /** Lets the drawer slide to its end, frame by frame (Robolectric draws no frames itself). */
    private boolean drawerOpen() {
        DrawerLayout drawerLayout = view(R.id.drawerLayout);
        // Sixty frames of 16 ms give about a second of main-looper time before isDrawerOpen is
        // read.
        for (int frame = 0; frame < 60; frame++) {
            drawerLayout.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return drawerLayout.isDrawerOpen(view(R.id.drawerList));
    }
}
