/*
 * Robolectric tests of the vacancy search form, driven through the activity and helper methods
 * inherited from AppTestBase. The first test types partial keyword and region text and waits until
 * each autocomplete list offers exactly one match. It then submits padded, differently cased input
 * and checks that the results screen opens and that the stored query is trimmed and lower-cased
 * with region id 2. After a restart it checks that the form is filled from that query. The second
 * test submits an unknown region, then an empty region with no network, and checks that both
 * attempts leave the form, back stack and search history untouched.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.screens.VacanciesListFragment;


import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VacancySearchTest extends AppTestBase {

    @Test
    @Config(qualifiers = "ru")
    public void searchSuggestsStoresTheQueryAndOpensTheResults() throws Exception {
        start();
        final AutoCompleteTextView keyword = view(R.id.keywordInput);
        final AutoCompleteTextView region = view(R.id.searchRegionInput);
        keyword.setText("бари");
        // AutoCompleteTextView filters on a background thread, so the adapter count is polled
        // rather than read straight after setText.
        waitFor("keyword suggestions", () -> keyword.getAdapter().getCount() == 1);
        assertEquals("бариста", keyword.getAdapter().getItem(0));
        region.setText("Хар");
        waitFor("region suggestions", () -> region.getAdapter().getCount() == 1);
        assertEquals("Харьков", region.getAdapter().getItem(0));

        // The spaces and capital letter check that the keyword is trimmed and lower-cased before
        // it is stored, and the lower-case region must still resolve to a known region.
        keyword.setText(" Бариста ");
        region.setText("харьков");
        view(R.id.searchVacanciesButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.vacancies_search_results), activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof VacanciesListFragment);
        SearchQuery query = SearchHistory.getInstance(activity).getCurrentQuery();
        assertEquals("бариста", query.getKeyword());
        assertEquals(2, query.getRegionId());
        pressKey(KeyEvent.KEYCODE_BACK);

        // the next start fills the form from the last query
        restart();
        // The form is read again from the new activity, because the views fetched before the
        // restart belong to the old one.
        assertEquals("бариста", ((AutoCompleteTextView) view(R.id.keywordInput)).getText().toString());
        assertEquals("Харьков", ((AutoCompleteTextView) view(R.id.searchRegionInput)).getText().toString());
    }

    @Test
    public void unknownRegionAndNoNetworkKeepTheForm() throws Exception {
        start();
        AutoCompleteTextView region = view(R.id.searchRegionInput);
        region.setText("Атлантида");
        view(R.id.searchVacanciesButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView())
                .contains(activity.getString(R.string.please_input_valid_region_name)));
        assertStaysOnTheForm();
        dialog.dismiss();

        // Clearing the region gets past the region check, so this submit reaches the network check
        // instead.
        region.setText("");
        // With no active network the search shows a toast and stays on the form.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(R.id.searchVacanciesButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertStaysOnTheForm();
    }

    private void assertStaysOnTheForm() {
        assertEquals(activity.getString(R.string.vacancies_search), activity.getTitle().toString());
        // The back stack must still hold the single entry it has while the form is shown, so no
        // results fragment was pushed.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The history must be empty, because a rejected search stores no query.
        assertTrue(SearchHistory.getInstance(activity).getEntries().isEmpty());
    }
}
