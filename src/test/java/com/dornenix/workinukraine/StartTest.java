/*
 * Checks the screen after a plain start: the search form's title, input and button, and the
 * drawer's four entries in order, identified by the string resource ids its adapter uses as item
 * ids.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheSearchFormAndTheDrawer() {
        start();
        assertEquals(activity.getString(R.string.vacancies_search), activity.getTitle().toString());
        assertNotNull(view(R.id.keywordInput));
        assertNotNull(view(R.id.searchVacanciesButton));
        ListAdapter drawer = ((ListView) view(R.id.drawerList)).getAdapter();
        assertEquals(4, drawer.getCount());
        assertEquals(R.string.search_history, drawer.getItemId(0));
        assertEquals(R.string.selected_vacancies, drawer.getItemId(1));
        assertEquals(R.string.job_reviews, drawer.getItemId(2));
        assertEquals(R.string.settings, drawer.getItemId(3));
        // The search button's text is found among all visible window texts rather than by view id.
        assertTrue(visibleTexts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.search)));
    }
}
