/*
 * Tests the search history screen. It covers rows built from saved and new queries showing
 * keyword, region and a relative time, repeating a query by tapping it, selection mode with its
 * menu items, and clearing the search form when its query is removed. savedHistory writes entries
 * through SearchHistory and then resets the singletons, so the next start loads them from storage.
 * Rows are read as the visible texts of RecyclerView children, and a row's selection is read from
 * its background color.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.model.SearchQuery;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the search history screen. */
public class SearchHistoryTest extends AppTestBase {

    @Test
    public void historyListsPastQueriesAndATapRepeatsOne() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar march = new GregorianCalendar(2020, Calendar.MARCH, 5, 10, 15);
        // The first saved query has an empty keyword and is dated yesterday; the second is at a
        // fixed morning time, well in the past.
        savedHistory(new SearchQuery("", 5, seconds(yesterday)), new SearchQuery("бухгалтер", 0, seconds(march)));
        start();
        search("Java", "");
        // The second of the new search is kept so the test can wait below for a later second.
        long searched = System.currentTimeMillis() / 1000;
        assertEquals(activity.getString(R.string.vacancies_search_results), activity.getTitle().toString());
        clickHome();
        clickDrawerEntry(R.string.search_history);
        assertEquals(activity.getString(R.string.search_history), activity.getTitle().toString());

        // Newest comes first: the new search is row 0, yesterday's query row 1 and the oldest row
        // 2. The keyword shows as "java", and the empty region shows as the all-regions label.
        assertEquals(Arrays.asList("java", activity.getString(R.string.all_regions)), row(0).subList(0, 2));
        assertTrue(row(0).get(2).startsWith(activity.getString(R.string.today) + " "));
        assertEquals(Arrays.asList(activity.getString(R.string.all_keywords), "Львів"), row(1).subList(0, 2));
        // a day of the same month is "yesterday"; on the 1st the app shows the date
        if (Calendar.getInstance().get(Calendar.DATE) > 1) {
            assertTrue(row(1).get(2).startsWith(activity.getString(R.string.yesterday) + " "));
        }
        assertEquals("бухгалтер", row(2).get(0));
        // An older query shows its day first and its time last; only those ends are checked,
        // leaving the month text to the locale.
        assertTrue(row(2).get(2), row(2).get(2).startsWith("5 ") && row(2).get(2).endsWith(" 10:15"));

        // the history keeps one query a second: repeat it in the next one
        waitFor("the next second", () -> System.currentTimeMillis() / 1000 > searched);
        // Tapping the oldest row runs it again. It then moves to row 0 with a today time, and the
        // count stays three, because the repeat replaces the entry instead of adding one.
        list().getChildAt(2).performClick();
        idle();
        assertEquals(activity.getString(R.string.vacancies_search_results), activity.getTitle().toString());
        clickHome();
        assertEquals(activity.getString(R.string.search_history), activity.getTitle().toString());
        assertEquals("бухгалтер", row(0).get(0));
        assertTrue(row(0).get(2).startsWith(activity.getString(R.string.today) + " "));
        assertEquals(3, list().getChildCount());
    }

    @Test
    public void selectionModeSelectsDeselectsAndRemovesQueries() throws Exception {
        // The three queries are one, two and three seconds old, so each falls in its own second.
        int now = (int) (System.currentTimeMillis() / 1000);
        savedHistory(new SearchQuery("a", 0, now - 3), new SearchQuery("b", 0, now - 2),
                new SearchQuery("c", 0, now - 1));
        start();
        clickDrawerEntry(R.string.search_history);
        assertFalse(actionBar().getMenu().findItem(R.id.remove_items).isVisible());

        // A long press starts selection mode with only that row highlighted. Home then leaves the
        // mode, clears every mark and hides the remove item.
        list().getChildAt(0).performLongClick();
        idle();
        assertEquals(Arrays.asList(true, false, false), highlighted());
        clickHome();
        assertEquals(Arrays.asList(false, false, false), highlighted());
        assertFalse(actionBar().getMenu().findItem(R.id.remove_items).isVisible());
        assertEquals(activity.getString(R.string.search_history), activity.getTitle().toString());

        list().getChildAt(1).performLongClick();
        // select_all marks every row and hides itself. deselect_all clears them, and Back then
        // leaves the mode as home did.
        chooseMenuItem(R.id.select_all);
        assertEquals(Arrays.asList(true, true, true), highlighted());
        assertFalse(actionBar().getMenu().findItem(R.id.select_all).isVisible());
        chooseMenuItem(R.id.deselect_all);
        assertEquals(Arrays.asList(false, false, false), highlighted());
        pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(actionBar().getMenu().findItem(R.id.remove_items).isVisible());
        assertEquals(activity.getString(R.string.search_history), activity.getTitle().toString());

        // Rows 0 and 2 are selected and removed, leaving only b, both on screen and in
        // SearchHistory's entries.
        list().getChildAt(0).performLongClick();
        list().getChildAt(2).performLongClick();
        chooseMenuItem(R.id.remove_items);
        assertEquals(1, list().getChildCount());
        assertEquals("b", row(0).get(0));
        assertEquals(1, SearchHistory.getInstance(activity).getEntries().size());
        assertFalse(actionBar().getMenu().findItem(R.id.remove_items).isVisible());
    }

    @Test
    public void removingTheQueryShownInTheFormClearsTheForm() throws Exception {
        start();
        // The search fills the form's region with "Київ", and the form still holds it after home.
        // That makes the form's query the one removed below.
        search("Java", "Київ");
        clickHome();
        assertEquals("Київ", text(R.id.searchRegionInput));
        clickDrawerEntry(R.string.search_history);
        list().getChildAt(0).performLongClick();
        chooseMenuItem(R.id.remove_items);
        // With its only entry removed, the screen shows the nothing-yet text.
        assertTrue(visibleTexts(list().getRootView()).contains(activity.getString(R.string.nothing_yet)));
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.vacancies_search), activity.getTitle().toString());
        // Removing the query the form showed must empty both the keyword and region inputs.
        assertEquals("", text(R.id.keywordInput));
        assertEquals("", text(R.id.searchRegionInput));
    }

    /** Writes the history file as the app does, then forgets the singletons: a fresh start reads it. */
    static void savedHistory(SearchQuery... queries) throws Exception {
        // The application comes from RuntimeEnvironment because no activity has started yet.
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        history.getEntries().addAll(Arrays.asList(queries));
        history.save();
        resetStatics();
    }

    private static int seconds(Calendar time) {
        return (int) (time.getTimeInMillis() / 1000);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView list() {
        return view(R.id.vacanciesSearchHistory);
    }

    private List<String> row(int position) {
        return visibleTexts(list().getChildAt(position));
    }

    private List<Boolean> highlighted() {
        // A row counts as highlighted only when its first child's background is a ColorDrawable in
        // the selection color; any other drawable or color counts as not highlighted.
        int selection = activity.getResources().getColor(R.color.selection);
        Boolean[] marks = new Boolean[list().getChildCount()];
        for (int i = 0; i < marks.length; i++) {
            Drawable background = ((ViewGroup) list().getChildAt(i)).getChildAt(0).getBackground();
            marks[i] = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == selection;
        }
        return Arrays.asList(marks);
    }
}
