/*
 * Tests the search results screen, which keeps one child fragment per SearchSite under the
 * fragment tagged "V_L", each with its own previews list and error view. Tests search through
 * AppTestBase, then poll with waitFor while the loaders run: each source label reads "host\ncount"
 * once a count is known and "host\n?" when the load failed. Paging is driven by scrolling a list
 * to its last row until the adapter reaches the site's count. Further tests cover failure and
 * retry, removing a filter, repeated filter changes, dou.ua relocation search, FlowLayout rows and
 * a second search replacing the first.
 */
package com.dornenix.workinukraine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.core.PageLoader;
import com.dornenix.workinukraine.dialogs.FilterChangeListener;
import com.dornenix.workinukraine.geo.vacancies.SortStore;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;
import com.dornenix.workinukraine.view.FlowLayout;
import com.dornenix.workinukraine.view.FlowLayoutParams;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: vacancy results from each source site (VacanciesListFragment). */
public class VacancyResultsTest extends AppTestBase {

    @Test
    public void searchShowsPreviewsFromEachSiteBesideTheSourceList() throws Exception {
        // Landscape qualifiers select the layout that lists the sources beside the results instead
        // of in tabs, which waitForLabels detects.
        RuntimeEnvironment.setQualifiers("+land");
        start();
        search("", "Київ");
        waitForLabels("rabota.ua\n2", "work.ua\n2", "olx.ua\n1", "dou.ua\n2");
        List<List<String>> firstRows = new ArrayList<>();
        RecyclerView sources = view(R.id.vacanciesSources);
        // Each source row is clicked in SearchSite order, so position i of the source list is
        // taken to be SearchSite.values()[i]; only the first preview row of each site is kept.
        for (int i = 0; i < 4; i++) {
            sources.getChildAt(i).performClick();
            idle();
            firstRows.add(rows(list(SearchSite.values()[i])).get(0));
        }
        assertEquals(asList("Менеджер з продажу", "20 000 – 30 000 грн",
                "Продаж обладнання для кав'ярень корпоративним клієнтам.", "Київ", "сьогодні"), firstRows.get(0));
        assertEquals(asList("Java Developer", "50 000 – 70 000 грн",
                "Розробка серверної частини мобільних застосунків.", "ІТ Студія Бриз", "Київ", "вчора"), firstRows.get(1));
        List<String> olx = firstRows.get(2);
        assertEquals(asList("Продавець на ринок", "10000-12000 грн.", "ФОП Коваль", "Київ"), olx.subList(0, 4));
        // refreshed at 14:20: shown on the 24-hour clock
        assertTrue(olx.get(4), olx.get(4).matches("\\d+ \\S+ 14:20"));
        assertEquals(asList("Senior Java Developer", "$4000–5500",
                "We are looking for a Senior Java Developer for a banking platform.", "EPAM Systems", "Київ"), firstRows.get(3));
    }

    @Test
    public void theEndOfEachListLoadsTheNextPageUntilTheCount() throws Exception {
        start();
        search("", "");
        waitForLabels("rabota.ua\n4", "work.ua\n4", "olx.ua\n3", "dou.ua\n5");
        // The counts match the labels above; each last title appears only once that site's final
        // page has loaded.
        int[] counts = {4, 4, 3, 5};
        String[] lastTitles = {"Python розробник (віддалено)", "Продавець-консультант", "Бухгалтер на півставки",
                "Android Developer"};
        for (int i = 0; i < 4; i++) {
            ((TabLayout) view(R.id.tabLayout)).getTabAt(i).select();
            final RecyclerView list = list(SearchSite.values()[i]);
            final int count = counts[i];
            final String lastTitle = lastTitles[i];
            waitFor("all pages of " + i, () -> {
                // Each poll scrolls to the current last row, which may have grown since the
                // previous poll, so repeated polls walk through every page.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                idle();
                List<List<String>> rows = rows(list);
                // Done when the adapter holds the count, no progress row remains and the last row
                // starts with the expected title; for rabota.ua that is 4 rows ending with the
                // remote Python vacancy.
                return list.getAdapter().getItemCount() == count && list.findViewById(R.id.loadProgress) == null
                        && rows.get(rows.size() - 1).indexOf(lastTitle) == 0;
            });
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        start();
        // Every request goes to a closed port while the proxy is set: the sites are unreachable.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            search("java", "");
            // Waits for all loaders to end while the proxy is still set, so every site fails
            // before the properties are cleared.
            waitFor("the loads", () -> !results().getLoaderManager().hasRunningLoaders());
        } finally {
            // Cleared in finally so later requests, the retry included, go out directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals(asList("rabota.ua\n?", "work.ua\n?", "olx.ua\n?", "dou.ua\n?"), tabs());
        assertEquals(View.VISIBLE, errorView(SearchSite.RABOTA_UA).getVisibility());
        assertEquals(View.VISIBLE, errorView(SearchSite.WORK_UA).getVisibility());
        // Only rabota.ua is retried; work.ua's label staying at "?" shows that the retry reloads
        // just its own site.
        errorView(SearchSite.RABOTA_UA).findViewById(R.id.retryButton).performClick();
        waitFor("rabota.ua count", () -> tabs().get(0).equals("rabota.ua\n1"));
        assertEquals(View.GONE, errorView(SearchSite.RABOTA_UA).getVisibility());
        assertEquals("Java розробник", rows(list(SearchSite.RABOTA_UA)).get(0).get(0));
        assertEquals("work.ua\n?", tabs().get(1));
    }

    @Test
    public void removingAFilterReloadsEverySiteWithTheRest() throws Exception {
        start();
        // Two filters are stored in the parameters preferences before the search, which is what
        // the badge's count of 2 reflects.
        activity.getSharedPreferences(activity.getString(R.string.additionalSearchParametersPreferenceName),
                Context.MODE_PRIVATE).edit()
                .putString(activity.getString(R.string.employmentTypePreferenceKey), "1")
                .putString(activity.getString(R.string.minSalaryPreferenceKey), "6").commit();
        search("", "");
        // full time from 20 000: jobs.dou.ua has no full-time parameter
        waitForLabels("rabota.ua\n2", "work.ua\n3", "olx.ua\n0", "dou.ua\n0");
        TextView badge = view(R.id.searchFiltersCountLabel);
        assertEquals("2", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup filters = (ViewGroup) dialog.findViewById(R.id.searchFiltersHolder);
        // Only the filter whose texts include full-time employment is removed, leaving one filter
        // child.
        for (int i = 0; i < filters.getChildCount(); i++) {
            View filter = filters.getChildAt(i);
            if (visibleTexts(filter).contains("Повна зайнятість")) {
                filter.findViewById(R.id.removeSelfView).performClick();
            }
        }
        assertEquals(1, filters.getChildCount());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", ((TextView) view(R.id.searchFiltersCountLabel)).getText().toString());
        waitForLabels("rabota.ua\n3", "work.ua\n4", "olx.ua\n1", "dou.ua\n5");
        assertEquals(3, list(SearchSite.RABOTA_UA).getAdapter().getItemCount());
    }

    /** Filters changed twice before the loads end: each site's one result ends its reload. */
    @Test
    public void filtersChangedTwiceReloadOnceAndPagingGoesOn() throws Exception {
        start();
        search("", "");
        waitForLabels("rabota.ua\n4", "work.ua\n4", "olx.ua\n3", "dou.ua\n5");
        // Calls the results fragment's FilterChangeListener twice in a row, without waiting
        // between the calls.
        FilterChangeListener results = (FilterChangeListener) results();
        results.onFiltersChanged();
        results.onFiltersChanged();
        waitFor("the reloads", () -> !results().getLoaderManager().hasRunningLoaders());
        final RecyclerView list = list(SearchSite.RABOTA_UA);
        final ListRecyclerAdapter adapter = (ListRecyclerAdapter) list.getAdapter();
        // After the reloads, paging rabota.ua must still reach 4 rows with 4 distinct non-null
        // titles; a repeated page would leave the set smaller than the item count.
        waitFor("rabota.ua page 2 after page 1", () -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            idle();
            Set<String> titles = new HashSet<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                titles.add(((Resume) adapter.getItem(i)).getLastName());
            }
            return adapter.getItemCount() == 4 && titles.size() == 4 && !titles.contains(null);
        });
    }

    /** "Інші країни" asks jobs.dou.ua for relocation, with the keyword as its own parameter. */
    @Test
    public void otherCountriesSearchDouRelocations() throws Exception {
        start();
        search("qa", "Інші країни");
        // Index 3 of the tabs is dou.ua, the last site in SearchSite order.
        waitFor("dou.ua count", () -> tabs().get(3).equals("dou.ua\n1"));
        // without a first page's CSRF token, a further page is not asked for
        Field instance = SortStore.class.getDeclaredField("instance");
        // Clears the SortStore singleton by reflection so no token from the first page remains;
        // fetchPage for page 2 then returns null.
        instance.setAccessible(true);
        instance.set(null, null);
        assertNull(new PageLoader(activity).fetchPage(SearchSite.DOU_UA, 2));
    }

    /** The search filters' FlowLayout: rows go below their tallest child; a too wide child starts no empty row. */
    @Test
    public void flowLayoutRows() {
        start();
        FlowLayout layout = new FlowLayout(activity);
        // In a 100-wide layout: child 0 (150 wide) takes row 0 alone at top 0; child 1 starts row
        // 1 at top 10; child 2 fits beside it (60+30=90); child 3 would need 140, so it starts row
        // 2 at 10+50=60, giving a height of 60+10=70.
        int[][] sizes = {{150, 10}, {60, 50}, {30, 20}, {50, 10}};
        for (int[] size : sizes) {
            layout.addView(new View(activity), new FlowLayoutParams(size[0], size[1]));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        int[] tops = {0, 10, 10, 60};
        for (int i = 0; i < tops.length; i++) {
            assertEquals("top of child " + i, tops[i], layout.getChildAt(i).getTop());
        }
        assertEquals(70, layout.getMeasuredHeight());
    }

    @Test
    public void aSecondSearchStartsAfresh() throws Exception {
        start();
        // Seconds since the epoch before the first search; the wait below moves past this second.
        long second = System.currentTimeMillis() / 1000;
        search("", "");
        waitForLabels("rabota.ua\n4", "work.ua\n4", "olx.ua\n3", "dou.ua\n5");
        final RecyclerView first = list(SearchSite.RABOTA_UA);
        waitFor("rabota.ua page 2", () -> {
            first.scrollToPosition(first.getAdapter().getItemCount() - 1);
            idle();
            return first.getAdapter().getItemCount() == 4 && first.findViewById(R.id.loadProgress) == null;
        });
        activity.onBackPressed();
        idle();
        // The history keeps one query a second.
        waitFor("the next second", () -> System.currentTimeMillis() / 1000 > second);
        search("бухгалтер", "");
        // The new counts replace the first search's; rabota.ua's list holds only the new result,
        // none of the four rows loaded before.
        waitForLabels("rabota.ua\n1", "work.ua\n1", "olx.ua\n1", "dou.ua\n0");
        List<List<String>> rows = rows(list(SearchSite.RABOTA_UA));
        assertEquals(1, rows.size());
        assertEquals("Бухгалтер", rows.get(0).get(0));
        assertEquals("Бухгалтер", rows(list(SearchSite.WORK_UA)).get(0).get(0));
    }

    private List<String> tabs() {
        return visibleTexts(view(R.id.tabLayout));
    }

    /** Waits for the source labels: the tabs in portrait, the source list in landscape. */
    private void waitForLabels(final String... labels) throws Exception {
        // The tab layout exists only in the portrait layout, so its absence selects the landscape
        // source list.
        final int id = view(R.id.tabLayout) != null ? R.id.tabLayout : R.id.vacanciesSources;
        try {
            waitFor("labels", () -> asList(labels).equals(visibleTexts(view(id))));
        } catch (AssertionError timeout) {
            assertEquals(asList(labels), visibleTexts(view(id)));
        }
    }

    /** The shown list of the site's page. */
    private RecyclerView list(SearchSite site) {
        return (RecyclerView) page(site).findViewById(R.id.vacanciesPreviewsList);
    }

    private View errorView(SearchSite site) {
        return page(site).findViewById(R.id.contentDisplayImpossibleIndicator);
    }

    private Fragment results() {
        return activity.getSupportFragmentManager().findFragmentByTag("V_L");
    }

    private View page(SearchSite site) {
        for (Fragment fragment : results().getChildFragmentManager().getFragments()) {
            // Site pages are matched by their "v_s" argument and by visibility, since more than
            // one site fragment can exist at once; null entries are skipped, and a site with no
            // shown page fails the test.
            if (fragment != null && fragment.getArguments().getSerializable("v_s") == site && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no list shown for " + site);
    }

    /** Visible texts of each preview row. */
    private static List<List<String>> rows(RecyclerView list) {
        // Only the attached child views are read, so rows scrolled out of the list are left out.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(visibleTexts(list.getChildAt(i)));
        }
        return rows;
    }
}
