/*
 * Tests the job-reviews screen: employer suggestions in an AutoCompleteTextView, loading the
 * chosen employer's reviews into a RecyclerView, paging on scroll, showing and hiding responses
 * under a review, opening the screen for a given company, and keeping the list when offline.
 * Private helpers open the screen from the drawer, type one letter, choose a suggestion and
 * collect the authors of the adapter's Comment items. Most assertions therefore compare author
 * lists in adapter order. ConnectivityChecker keeps a static instance, which is cleared by
 * reflection after each test and once mid-test, so that no test reuses a connectivity service from
 * an earlier app.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenix.workinukraine.core.ListDiffer;
import com.dornenix.workinukraine.geo.ConnectivityChecker;
import com.dornenix.workinukraine.model.Comment;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.JobSite;
import com.dornenix.workinukraine.model.SearchResult;
import com.dornenix.workinukraine.parser.comments.CommentListParser;
import com.dornenix.workinukraine.screens.JobReviewsFragment;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JobReviewsTest extends AppTestBase {

    @Test
    public void suggestsEmployersAndShowsTheChosenOnesReviews() throws Exception {
        openFromDrawer();
        assertEquals(activity.getString(R.string.job_reviews), activity.getTitle().toString());
        AutoCompleteTextView input = view(R.id.employerNameInput);
        type("к");
        ListAdapter suggestions = input.getAdapter();
        // One letter brings two suggestions, and each row shows the employer name with the site it
        // comes from, so the same name can appear once per site.
        assertEquals(2, suggestions.getCount());
        assertEquals(Arrays.asList("Київстар", "www.kakrabota.com.ua"),
                visibleTexts(suggestions.getView(0, null, new FrameLayout(activity))));
        assertEquals(Arrays.asList("Київстар", "jobs.dou.ua"),
                visibleTexts(suggestions.getView(1, null, new FrameLayout(activity))));
        input.append("и");
        assertNull("longer text starts no lookup", reviewsFragment().getLoaderManager().getLoader(0));

        choose(1);
        assertEquals(Arrays.asList("Data Engineer", "Mobile Developer"), authors());
        // This row shows three texts: the author, a second text that is only checked to be
        // non-empty, and the review body. The row below has responses and shows its toggle as a
        // fourth text.
        List<String> first = visibleTexts(row("Data Engineer"));
        assertEquals(3, first.size());
        assertFalse(first.get(1).isEmpty());
        assertEquals("Великі дані, сучасний стек, хороший соцпакет.", first.get(2));
        assertEquals(activity.getString(R.string.show_responses), visibleTexts(row("Mobile Developer")).get(3));

        // The view-original menu item must send an ACTION_VIEW intent for the chosen employer's
        // reviews page.
        shadowOf(activity).clickMenuItem(R.id.view_original);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://jobs.dou.ua/companies/kyivstar/reviews/", browser.getDataString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() throws Exception {
        openFromDrawer();
        type("Н");
        choose(0);
        // The helper scrolls repeatedly, so the five authors include reviews from every page that
        // scrolling loaded, in order.
        scrollToTheLastPage();
        assertEquals(Arrays.asList("Ігор", "Марина", "Денис", "Олена", "Роман"), authors());

        type("А");
        assertEquals("Ашан Україна", ((AutoCompleteTextView) view(R.id.employerNameInput)).getAdapter().getItem(1).toString());
        choose(1);
        scrollToTheLastPage();
        // the response to Микола's review (same page) is behind its toggle
        assertEquals(Arrays.asList("Микола", "Степан", "Віра"), authors());
        toggle("Микола");
        assertEquals(Arrays.asList("Микола", "Анна", "Степан", "Віра"), authors());
    }

    @Test
    public void showAndHideResponses() throws Exception {
        openFromDrawer();
        type("S");
        choose(1);
        List<String> reviews = Arrays.asList("Анонімний розробник", "QA Engineer", "Senior Developer");
        assertEquals(reviews, authors());
        // A review without responses keeps its toggle GONE, so the row offers nothing to expand.
        assertEquals(View.GONE, row("Senior Developer").findViewById(R.id.responsesLabel).getVisibility());

        // the one response is on the list page
        TextView toggle = toggle("QA Engineer");
        assertEquals(activity.getString(R.string.hide_responses), toggle.getText().toString());
        assertEquals(Arrays.asList("Анонімний розробник", "QA Engineer", "Team Lead", "Senior Developer"), authors());
        toggle("QA Engineer");
        assertEquals(activity.getString(R.string.show_responses), toggle.getText().toString());
        assertEquals(reviews, authors());

        // two of three responses are on the list page: the review's own page has them all
        toggle("Анонімний розробник");
        List<String> withResponses = Arrays.asList("Анонімний розробник", "HR SoftServe", "Колега з Львова",
                "Ex-SoftServe", "QA Engineer", "Senior Developer");
        // Loading the review's own page happens asynchronously, hence the wait. Its three
        // responses are inserted right after their review and before the next one.
        waitFor("the review's page", () -> authors().equals(withResponses));
        toggle("Анонімний розробник");
        assertEquals(reviews, authors());
        // This third click asserts without waiting, so the responses must come from the earlier
        // load and not from a new request.
        toggle("Анонімний розробник");
        assertEquals("shown again without reloading", withResponses, authors());
    }

    /** An entry without comments, and a list grown only by repeats, add nothing. */
    @Test
    public void noCommentsAndRepeatsAddNothing() {
        // A page with none of the comment markup must give an empty list.
        assertTrue(new CommentListParser().parseComments(Jsoup.parse("<p>x</p>", "http://www.vnutri.org/x/")).isEmpty());
        Comment a = new Comment("1", "a", "", "", null);
        Comment b = new Comment("2", "b", "", "", null);
        // Diffing [a, b] against [a, b, a] must give no items, because a repeated comment counts
        // as nothing new.
        SearchResult diff = new ListDiffer().diff(Arrays.asList(a, b), Arrays.asList(a, b, a));
        assertTrue(diff.getItems().isEmpty());
    }

    @Test
    public void openedForACompanyLoadsAtOnceAndOfflineChoosingKeepsTheList() throws Exception {
        start();
        Bundle args = new Bundle();
        // The Company is passed under "r_e". With it, the screen fills the input with the name and
        // loads reviews without any suggestion being chosen.
        args.putParcelable("r_e", new Company("Grammarly", "grammarly", 1, JobSite.DOU_UA));
        JobReviewsFragment fragment = new JobReviewsFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment, Constants.ScreenId.JOB_REVIEWS);
        waitFor("reviews", () -> list().getAdapter() != null);
        assertEquals("Grammarly", ((AutoCompleteTextView) view(R.id.employerNameInput)).getText().toString());
        assertEquals(Arrays.asList("Software Engineer", "Data Scientist"), authors());

        // The checker is cleared before the network is turned off, so the next check uses this
        // app's connectivity service, whose shadow now reports no active network.
        newConnectivityChecker();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type("G");
        AutoCompleteTextView input = view(R.id.employerNameInput);
        // Choosing a suggestion offline must show the no-connection toast and leave the reviews
        // already shown in place.
        input.setListSelection(0);
        input.performCompletion();
        idle();
        assertEquals(activity.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Software Engineer", "Data Scientist"), authors());
    }

    /** The checker keeps the connectivity service of the app it was made in: make it anew. */
    @After
    public void newConnectivityChecker() throws Exception {
        // The static field is private, so it is made accessible and set to null. The next use then
        // builds a new checker bound to the current app.
        Field instance = ConnectivityChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void openFromDrawer() {
        start();
        ListView drawer = view(R.id.drawerList);
        // Drawer row 2 is the job-reviews entry; NavigationTest's entry order gives the same
        // position.
        drawer.performItemClick(null, 2, drawer.getAdapter().getItemId(2));
        idle();
    }

    private JobReviewsFragment reviewsFragment() {
        return (JobReviewsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Constants.ScreenId.JOB_REVIEWS);
    }

    /** Types one letter into the emptied input and waits for its suggestions. */
    private void type(String letter) throws Exception {
        final AutoCompleteTextView input = view(R.id.employerNameInput);
        // The text and the adapter are cleared first. The wait below then passes only once a new
        // adapter for this letter is set and its popup shows, not on the one left by an earlier
        // lookup.
        input.setText("");
        input.setAdapter(null);
        input.append(letter);
        waitFor("suggestions", () -> input.getAdapter() != null && input.isPopupShowing());
    }

    /** Picks a suggestion and waits for the first reviews. */
    private void choose(int position) throws Exception {
        AutoCompleteTextView input = view(R.id.employerNameInput);
        // performCompletion takes the row set by setListSelection. idle lets the choice be handled
        // before the test waits for a non-empty list.
        input.setListSelection(position);
        input.performCompletion();
        idle();
        waitFor("reviews", () -> list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
    }

    private void scrollToTheLastPage() throws Exception {
        // Each poll scrolls to the current last item, which may load another page. Polling stops
        // once the last item's Comment has a non-null id, which this test takes as the end of the
        // list.
        waitFor("the last page", () -> {
            ListRecyclerAdapter adapter = (ListRecyclerAdapter) list().getAdapter();
            int last = adapter.getItemCount() - 1;
            list().scrollToPosition(last);
            return ((Comment) adapter.getItem(last)).getId() != null;
        });
    }

    private RecyclerView list() {
        return view(R.id.jobReviewsList);
    }

    private List<String> authors() {
        ListRecyclerAdapter adapter = (ListRecyclerAdapter) list().getAdapter();
        List<String> authors = new ArrayList<>();
        // Authors are read in adapter position order, so the lists include any responses currently
        // shown between reviews.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            authors.add(((Comment) adapter.getItem(i)).getAuthor());
        }
        return authors;
    }

    private View row(String author) {
        // A RecyclerView only has child views for rows on screen, so the wanted position is
        // scrolled into view and laid out before the children are matched by author text.
        list().scrollToPosition(authors().indexOf(author));
        idle();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            TextView label = (TextView) row.findViewById(R.id.authorLabel);
            if (label != null && label.getText().toString().equals(author)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + author);
    }

    private TextView toggle(String author) {
        TextView toggle = (TextView) row(author).findViewById(R.id.responsesLabel);
        // The toggle must be VISIBLE before it is clicked, because rows without responses keep it
        // GONE.
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        return toggle;
    }
}
