/*
 * Checks the first page setting: its summary in the settings list and which screen a restart
 * opens. Choosing the search history still starts on the search form while no history exists;
 * after one search the restart opens the history, with the keyword as its first text. The drawer
 * then offers the search form as item 0, which opens with the keyword filled in.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    @Test
    public void firstPageShowsItsSummaryAndDecidesTheNextStart() {
        start();
        // Row 3 of the drawer is the settings entry, as StartTest's item ids show.
        clickRow(view(R.id.drawerList), 3);
        ListView list = view(android.R.id.list);
        String firstPage = activity.getString(R.string.first_page);
        assertEquals(Arrays.asList(firstPage, "Пошук вакансій"), visibleTexts(list));
        clickRow(list, 0);
        // Row 1 of the first page dialog is the search history, as the summary checked next shows.
        clickRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        assertEquals(Arrays.asList(firstPage, "Історія пошуку"), visibleTexts(list));

        // with no history yet the search form still comes first
        restart();
        assertTitle(R.string.vacancies_search);
        ((TextView) view(R.id.keywordInput)).setText("кухар");
        view(R.id.searchVacanciesButton).performClick();
        idle();
        assertTitle(R.string.vacancies_search_results);

        restart();
        assertTitle(R.string.search_history);
        assertEquals("кухар", visibleTexts(view(R.id.fragmentHolder)).get(0));
        ListView drawer = view(R.id.drawerList);
        // With the history as the first page, the drawer's first item becomes the search form
        // instead of the history.
        assertEquals(R.string.vacancies_search, drawer.getAdapter().getItemId(0));
        clickRow(drawer, 0);
        assertTitle(R.string.vacancies_search);
        assertEquals("кухар", ((TextView) view(R.id.keywordInput)).getText().toString());
    }

    private void assertTitle(int title) {
        assertEquals(activity.getString(title), activity.getTitle().toString());
    }
}
